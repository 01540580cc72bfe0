/*
 * Stand-in for OneSignal 3's OSNotification (not in Maven Central).
 */
package com.onesignal;

public class OSNotification {
    public boolean isAppInFocus;
    public OSNotificationPayload payload;
}
