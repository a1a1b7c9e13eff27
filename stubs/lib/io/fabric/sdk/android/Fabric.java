// Stand-in for io.fabric.sdk.android.Fabric: starting kits only logs which kits the app started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) Log.i("Fabric", context.getPackageName() + ": started " + kit.getClass().getName());
    }
}
