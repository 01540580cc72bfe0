/*
 * Presents the agreement as its own activity: the static show() records the calling main activity
 * and passes the arguments as intent extras. onCreate reads them back, sets the phone or tablet
 * layout as content and lets an Eula with a null root bind to those views. Finishing this activity
 * is how that Eula closes.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tv.sybedor.activtv.R;

public class EulaActivity extends Activity {

    private long          mCppPointer       = 0L;
    private boolean       mIsPhone          = false;
    private boolean       mAlreadyAgreed    = false;
    private String        mEulaLink;
    private EulaCallback  mEulaCallback;
    private Eula          mEula;

    /**
     * Kept static so the new activity can reach the caller for localized strings; each show()
     * replaces it.
     */
    private static MainActivity mLastMainActivity;


    public static void show(MainActivity mainActivity, final long cppPointer, EulaCallback callback, boolean isPhone, boolean alreadyAgreed, String link)
    {
        mLastMainActivity = mainActivity;

        final Intent i = new Intent(mLastMainActivity, EulaActivity.class);
        i.putExtra("CppPointer", Long.valueOf(cppPointer));
        i.putExtra("EulaCallback", callback);
        i.putExtra("IsPhone", Boolean.valueOf(isPhone));
        i.putExtra("AlreadyAgreed", Boolean.valueOf(alreadyAgreed));
        i.putExtra("EulaLink", link);
        mLastMainActivity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A process started anew recreates this screen without show(), so there is no main
        // activity to take the strings from: the screen closes instead.
        if (mLastMainActivity == null)
        {
            finish();
            return;
        }

        // The Long and Boolean extras are unboxed by these casts, so they must be present as
        // show() stores them.
        mCppPointer = (Long)getIntent().getSerializableExtra("CppPointer");

        mEulaCallback = (EulaCallback)getIntent().getSerializableExtra("EulaCallback");
        mIsPhone = (Boolean)getIntent().getSerializableExtra("IsPhone");
        mAlreadyAgreed = (Boolean)getIntent().getSerializableExtra("AlreadyAgreed");
        mEulaLink = (String)getIntent().getSerializableExtra("EulaLink");

        // Set before Eula.show so its null-root lookups find the views in this activity.
        if (mIsPhone)
        {
            setContentView(R.layout.com_tangible_games_eula_phone);
        }
        else
        {
            setContentView(R.layout.com_tangible_games_eula);
        }

        mEula = new Eula(this, mLastMainActivity);
        mEula.show(null, mEulaCallback, mIsPhone, mAlreadyAgreed, mEulaLink);
    }

}
