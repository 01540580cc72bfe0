/*
 * Stand-in for Fabric (not in Maven Central): it starts the crash-report kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context);
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
