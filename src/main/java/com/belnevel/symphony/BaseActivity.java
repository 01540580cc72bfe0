package com.belnevel.symphony;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseActivity extends AppCompatActivity {

    /**
     * Leaves the action bar in place but makes its background transparent and hides its title.
     */
    protected void hideActionBar() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Flags for setSystemUiVisibility. The LAYOUT_ flags keep content laid out behind the bars, so
     * it does not jump when they appear or hide.
     */
    protected int getStickyImmersionModeFlags() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hides status bar and navigation bar. Activity continues to have full-screen layout.
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Makes app continue in immersive mode until user explicitly reveals system bar.
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return flags;
    }
}
