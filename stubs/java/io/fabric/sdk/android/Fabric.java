/*
 * Stand-in for Fabric (not in Maven Central): the crash-report kits it is given are logged as started.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits)
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
    }
}
