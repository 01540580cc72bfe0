/*
 * Stand-in for Crashlytics' NDK kit (not in Maven Central): native crashes are not collected here.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
