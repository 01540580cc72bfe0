/*
 * Stand-in for Crashlytics (not in Maven Central): an exception reported to it is written to the
 * log instead of being sent.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
