/*
 * Stand-in for Google Analytics of Google Play services (served only by Google's repository): it
 * makes trackers, whose hits are written to the log instead of being sent.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String LOG_TAG = "GoogleAnalytics";

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /**
     * Only logs here; Google's also reports each activity's start and stop.
     */
    public void enableAutoActivityReports(Application application) {
        Log.i(LOG_TAG, "automatic activity reports enabled");
    }

    /** Hits are logged as they are sent, so there is nothing to dispatch later. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
