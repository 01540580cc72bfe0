/*
 * Stand-in for AppMetrica's YandexMetrica (see YandexMetricaConfig): activation and activity
 * tracking are written to the log; nothing is sent.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    private static final String LOG_TAG = "AppMetrica";

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(LOG_TAG, "activated with key " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(LOG_TAG, "activity tracking enabled");
    }
}
