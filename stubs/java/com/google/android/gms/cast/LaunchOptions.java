/*
 * Stand-in for Google Play services' LaunchOptions (served only by Google's repository).
 */
package com.google.android.gms.cast;

public final class LaunchOptions {
    private final boolean mRelaunchIfRunning;

    private LaunchOptions(boolean relaunchIfRunning) {
        mRelaunchIfRunning = relaunchIfRunning;
    }

    public boolean getRelaunchIfRunning() {
        return mRelaunchIfRunning;
    }

    public static final class Builder {
        private boolean mRelaunchIfRunning = false;

        public Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
            mRelaunchIfRunning = relaunchIfRunning;
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(mRelaunchIfRunning);
        }
    }
}
