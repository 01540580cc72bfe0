/*
 * Stand-in for Google Analytics' Tracker (served only by Google's repository): it keeps the
 * tracker's own parameters and logs each hit it sends, with those parameters merged in.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> mParams = new TreeMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable) {
        mParams.put("&exr", enable ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        mParams.put("&ate", enable ? "1" : "0");
    }

    public void setSampleRate(double sampleRate) {
        mParams.put("&sf", String.valueOf(sampleRate));
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(mParams);
        hit.putAll(params);
        Log.i(GoogleAnalytics.LOG_TAG, "hit " + hit);
    }
}
