/*
 * Reports the current screen name to Firebase Analytics on the given activity's UI thread, passing
 * it as both the screen name and the class override.
 */
package com.belnevel.mediaapp;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

class Firebase
{

    private static final String LOG_TAG = "SymphonyJava";

    /**
     * Returns at once; the report runs later on the UI thread.
     */
    public static void setCurrentScreen(final Activity main,
                                        final FirebaseAnalytics firebaseObj,
                                        final String currentScreen)
    {
        main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                firebaseObj.setCurrentScreen(main, currentScreen, currentScreen);
            }
        });
    }

}
