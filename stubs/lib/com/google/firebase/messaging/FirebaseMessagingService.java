// Stand-in for FCM's FirebaseMessagingService: a plain started service that hands the extras of each
// intent it gets (com.google.firebase.MESSAGING_EVENT) to onMessageReceived as a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> fields = new HashMap<>();
            for (String key : extras.keySet()) fields.put(key, String.valueOf(extras.get(key)));
            onMessageReceived(new RemoteMessage(fields));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
