/*
 * Stand-in for Google Play services' Result (served only by Google's repository).
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
