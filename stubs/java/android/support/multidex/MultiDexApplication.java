/*
 * Stand-in for the Android support library's MultiDexApplication (served only by Google's
 * repository). A single-dex JVM needs no class loading help, so it is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

/**
 * Installs no secondary dex files, unlike the support library, whose attachBaseContext calls
 * MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
