/*
 * Stand-in for OneSignal 3's OSNotificationPayload (not in Maven Central).
 */
package com.onesignal;

/**
 * Only rawPayload here; OneSignal's payload also carries title, body and additional data.
 */
public class OSNotificationPayload {
    public String rawPayload;
}
