/*
 * Stand-in for OneSignal 3's OSNotificationOpenResult (not in Maven Central).
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
