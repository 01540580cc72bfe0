/*
 * Stand-in for Google Play services' ConnectionResult (served only by Google's repository).
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    /**
     * The code is dropped here; Google's keeps it for getErrorCode.
     */
    public ConnectionResult(int errorCode) {
    }
}
