/*
 * Stand-in for OneSignal 3 (not in Maven Central). init registers the builder's handlers;
 * notificationReceived and notificationOpened play the push service's part, handing a notification
 * to those handlers. Tags sent are kept and written to the log.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Unlike OneSignal 3, which sends tags to its servers, this stub only merges them into one static
 * object and never sends them anywhere.
 */
public class OneSignal {
    private static final String LOG_TAG = "OneSignal";

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationReceivedHandler sReceivedHandler;
    private static NotificationOpenedHandler sOpenedHandler;
    private static final JSONObject sTags = new JSONObject();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTags(JSONObject tags) {
        try {
            for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sTags.put(key, tags.get(key));
            }
        } catch (Exception e) {
            return;
        }
        Log.i(LOG_TAG, "tags " + sTags);
    }

    /** The push service delivers a notification. */
    public static void notificationReceived(OSNotification notification) {
        if (sReceivedHandler != null)
            sReceivedHandler.notificationReceived(notification);
    }

    /** The user opens a notification. */
    public static void notificationOpened(OSNotification notification) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        if (sOpenedHandler != null)
            sOpenedHandler.notificationOpened(result);
    }

    public static class Builder {
        private NotificationReceivedHandler mReceivedHandler;
        private NotificationOpenedHandler mOpenedHandler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            mReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        /**
         * The option is ignored here, whereas OneSignal 3 uses it to choose how notifications show
         * while the app is in focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            sReceivedHandler = mReceivedHandler;
            sOpenedHandler = mOpenedHandler;
        }
    }
}
