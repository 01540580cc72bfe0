/*
 * Stand-in for the Android support library's ActionBar (served only by Google's repository): the
 * two calls the app makes, passed on to the platform action bar.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    private final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mBar.setBackgroundDrawable(drawable);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBar.setDisplayShowTitleEnabled(showTitle);
    }
}
