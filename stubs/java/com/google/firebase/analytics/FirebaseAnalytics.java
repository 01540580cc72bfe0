/*
 * Stand-in for Firebase Analytics (served only by Google's repository): the current screen is
 * written to the log. As with Firebase, it must be set on the main thread; other calls are refused.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String LOG_TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w(LOG_TAG, "setCurrentScreen must be called from the main thread");
            return;
        }
        Log.i(LOG_TAG, "current screen " + screenName + " (" + screenClassOverride + ") in " + activity.getClass().getSimpleName());
    }
}
