// Stand-in for FCM's RemoteMessage: built from a push's fields; "gcm.notification.title/body" make its
// notification, the other fields (not "gcm.*") its data.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Map<String, String> fields) {
        // Only "gcm." keys are left out here; FCM's getData also leaves out "google." keys and
        // "from", "message_type" and "collapse_key".
        for (Map.Entry<String, String> f : fields.entrySet())
            if (!f.getKey().startsWith("gcm.")) data.put(f.getKey(), f.getValue());
        if (fields.containsKey("gcm.notification.body"))
            notification = new Notification(fields.get("gcm.notification.title"), fields.get("gcm.notification.body"));
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
