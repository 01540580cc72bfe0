/*
 * Runs the app's single activity as a thin Java shell around a native engine: each lifecycle
 * callback, surface event, touch and key event is forwarded to a matching native method after the
 * platform's own handling. onCreate builds the layout of a GL surface layered over a video
 * surface, detects TV mode and the set-top box type, and creates the notification channel. It also
 * passes any launch URL or notification extras to the engine. The other public methods are helpers
 * the engine side can call for dialogs, device metrics, volume, localization, immersive mode,
 * phone dialing and installing or opening a companion app. A process-wide uncaught exception
 * handler schedules a relaunch of the activity and then chains to the handler that was installed
 * before it.
 */
package com.belnevel.mediaapp;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belnevel.symphony.OSNotifications;
import com.belnevel.symphony.SymphonyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import tv.sybedor.activtv.R;

/**
 * Registers itself as the GL view's SurfaceHolder callback and as the default uncaught exception
 * handler for every thread, so it receives both surface lifetime events and crashes.
 */
public class MainActivity extends SymphonyActivity implements SurfaceHolder.Callback, Thread.UncaughtExceptionHandler
{
    private Handler m_handler;

    private boolean m_isLoaded;
    private int m_errorLoadCode;

    /**
     * Reset in onCreate and set after the first onResume, so the Play Services availability check
     * runs once per activity instance rather than on every resume.
     */
    private boolean m_isOnceCheckedGooglePlayServices;

    private static final String LOG_TAG = "SymphonyJava";

    private static final String NOTIFICATION_CHANNEL_NAME = "Все уведомления";

    /**
     * The handler that was in place before onCreate; uncaughtException chains to it and onDestroy
     * reinstalls it.
     */
    private Thread.UncaughtExceptionHandler mPrevExceptionHandler = null;
    /**
     * Built in onCreate from a copy of the launch intent and handed to AlarmManager by
     * uncaughtException to relaunch the activity after a crash.
     */
    private PendingIntent mRestartIntent = null;

    private ViewGroup mMainLayout = null;
    private SurfaceView mOpenGLView = null;
    private SurfaceView mVideoView = null;

    private String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private String APP_ID = "YOUR_APP_ID";
    private String ZONE_ID = "YOUR_ZONE_ID";
    private String ZONE_ID2 = "YOUR_ZONE_ID_2";
    final int RQS_GooglePlayServices = 1;

    /**
     * Bodies live outside Java; each lifecycle override below calls super first and then the
     * matching method here.
     */
    private native void NativeOnCreate(AssetManager assetManager, boolean isTelevision, boolean isSmotreshkaBox);
    private native void NativeOnStart();
    private native void NativeOnPause();
    private native void NativeOnResume();
    private native void NativeOnStop();
    private native void NativeOnRestart();
    private native void NativeOnDestroy();
    private native void NativeOnWindowFocusChanged(boolean hasFocus);

    private native void NativeConfigurationChanged(Configuration newConfig);

    /**
     * Identifier is the MotionEvent pointer id, which stays stable for a finger across down, move
     * and up; coordinates are truncated to whole pixels.
     */
    private native void NativeTouchDown(int identifier, int x, int y);
    private native void NativeTouchUp(int identifier, int x, int y);
    private native void NativeTouchCancel(int identifier);
    private native void NativeTouchMove(int identifier, int x, int y);

    /**
     * A true result means the engine consumed the key, and the Java handlers then skip the
     * platform's default handling.
     */
    private native boolean NativeKeyDown(int keyCode, int metaCode, int unicodeChar);
    private native boolean NativeKeyUp(int keyCode, int metaCode, int unicodeChar);
    private native boolean NativeKeyMultiple(String characters);

    /**
     * The Surface passed is the GL view's, taken from the holder in each SurfaceHolder callback.
     */
    private native void NativeOnSurfaceCreated(Surface openGlSurface);
    private native void NativeOnSurfaceDestroyed(Surface openGlSurface);
    private native void NativeOnSurfaceChanged(Surface openGlSurface, int format, int width, int height);

    private native boolean NativeIsStbBuild();
    private native String NativeGetLocalizedString(String identifier);

    private native void NativeRefreshStartServiceToken();

    /**
     * Called by getInfoFromIntent with the string form of an intent's data URI.
     */
    public native void HandleUrl(String strUrl);

    /**
     * Called by getInfoFromIntent when an intent carries the notification marker extra and its
     * three required fields.
     */
    public native void ReceivedNotification(String channelId, String notificationTime, String startTime, String appReminderIndex, String appUIMessage);

    private boolean mShowKeyboard = false;

    private boolean m_isSystemUiShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_isOnceCheckedGooglePlayServices = false;

        m_isLoaded = false;

        // Saving the current handler before replacing it lets uncaughtException pass each crash
        // on, so the earlier handler still runs.
        mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        setContentView(R.layout.com_tangible_games_main);

        mOpenGLView = findViewById(R.id.openGLView);

        mOpenGLView.getHolder().addCallback(this);

        NativeIsStbBuild();

        // Stays false when no UiModeManager is available, so such devices are treated as non-TV.
        boolean detectTV = false;

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager != null)
        {
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                detectTV = true;
            else
                detectTV = false;
        }

        // Places the GL surface above other SurfaceViews in the same window, such as the video
        // view, while still below the window's normal views.
        mOpenGLView.setZOrderMediaOverlay(true);

        mVideoView = findViewById(R.id.videoView);

        mMainLayout = findViewById(R.id.mainLayout);

        // The channel is created before any intent is processed, and the name given is the label
        // the user sees in the system settings.
        OSNotifications.createNotificationChannel(this, NOTIFICATION_CHANNEL_NAME, null);

        // These layout flags let content draw behind the status and navigation bars without hiding
        // them; hiding them is left to setStickyImmersionMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // isCreating is true, so the reminder index and UI message extras are not read on a cold
        // start.
        getInfoFromIntent(getIntent(), true);

        // The restart intent copies the launch intent and its flags, so a crash restart reopens
        // the activity the way it was first started; the intent's flags are not PendingIntent flags.
        mRestartIntent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_CANCEL_CURRENT);

        // The engine receives the asset manager for loading bundled resources, the TV flag from
        // the UI mode and the result of the build-string check in isSmotreshkaBox.
        NativeOnCreate(getAssets(), detectTV, isSmotreshkaBox());

        // The same refresh action is checked again in onNewIntent, so it reaches the engine
        // whether the intent starts the activity or arrives while it is running.
        if (getIntent() != null && getIntent().getAction() != null)
        {
            if (getIntent().getAction().equals("tv.sybedor.ttktv.refresh_start_service_token") == true)
                NativeRefreshStartServiceToken();
        }
    }

    public void initializeInterstitial(String appId)
    {
    }

    public boolean isLoadedInterstitial()
    {
        return false;
    }

    public int getErrorLoadCode()
    {
        Log.d(LOG_TAG, "getErrorLoadCode");
        // Reads under the activity's monitor, the same lock processTouchEvent holds while
        // forwarding touches.
        synchronized (this)
        {
            return m_errorLoadCode;
        }
    }

    public void configureInterstitial(String adUnitId, String deviceIdList)
    {
    }

    public void loadInterstitial()
    {
    }

    public void showInterstitial()
    {
    }

    private String getErrorReason(int errorCode)
    {
        return "";
    }

    public String getDeviceMetrics()
    {
        // getMetrics reports the size available to the app, which can leave out system
        // decorations; getDeviceRealMetrics reports the full display for comparison.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        String strMetrics = String.format("w = %d, h = %d, xdpi = %.2f, ydpi = %.2f, density = %.2f, scaledDensity = %.2f, densityDpi = %d",
                metrics.widthPixels,
                metrics.heightPixels,
                metrics.xdpi,
                metrics.ydpi,
                metrics.density,
                metrics.scaledDensity,
                metrics.densityDpi);

        return strMetrics;
    }

    public String getDeviceRealMetrics()
    {
        String strRealMetrics = "";
        
        // getRealMetrics exists only from API 17; on older releases the call raises
        // NoSuchMethodError, which is caught so the method returns an empty string.
        try
        {
            DisplayMetrics realMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

            strRealMetrics = String.format("w = %d, h = %d, xdpi = %.2f, ydpi = %.2f, density = %.2f, scaledDensity = %.2f, densityDpi = %d",
                    realMetrics.widthPixels,
                    realMetrics.heightPixels,
                    realMetrics.xdpi,
                    realMetrics.ydpi,
                    realMetrics.density,
                    realMetrics.scaledDensity,
                    realMetrics.densityDpi);
        }
        catch (NoSuchMethodError e) {}

        return strRealMetrics;
    }

    public void showInitilizationError()
    {
        final MainActivity activity = this;
        // Posting to the UI thread lets this be called from any thread, and the isFinishing check
        // avoids showing a dialog on an activity that is closing.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isFinishing())
                    return;
                
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.INITIALIZATION_ERROR_TITLE);
                builder.setMessage(R.string.INITIALIZATION_ERROR_MESSAGE);
                builder.setPositiveButton(R.string.INITIALIZATION_ERROR_BUTTON,
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog, int which) {
                                                  // Ends the whole process instead of finishing the
                                                  // activity, so no further lifecycle callbacks run.
                                                  System.exit(0);
                                              }
                                          });
                // Not cancelable, so the back key and outside taps cannot dismiss it; the only way
                // out is the button that exits.
                builder.setCancelable(false);

                builder.show();
            }
        });
    }

    public void showExitDialog()
    {
        final MainActivity activity = this;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isFinishing())
                    return;
                
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.EXIT_DIALOG_TITLE);
                builder.setMessage(R.string.EXIT_DIALOG_MESSAGE);
                // The negative button, labelled yes, finishes the activity; the positive one,
                // labelled no, has an empty listener and only dismisses the dialog.
                builder.setNegativeButton(R.string.EXIT_DIALOG_YES_BUTTON, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                builder.setPositiveButton(R.string.EXIT_DIALOG_NO_BUTTON, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            }
        });
    }

    public int getMemoryClass()
    {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // The platform reports the approximate per-app heap limit in megabytes.
        return activityManager.getMemoryClass();
    }

    public void exitActivity()
    {
        // System.exit stops the process at once, so onPause, onStop and onDestroy, and the native
        // calls they make, do not run.
        System.exit(0);
    }

    public void increaseVolume()
    {
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Each call moves the media stream one step and shows the system volume panel;
        // decreaseVolume does the same in the other direction.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                 AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void decreaseVolume()
    {
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                 AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void setVideoOutputType(String outputType)
    {
        if (outputType == null)
            return;

        if (mOpenGLView == null)
            return;

        // "view" makes the GL surface translucent so the video surface behind it shows through,
        // and "texture" makes it opaque; any other value leaves the format unchanged but still
        // triggers the redraw below.
        if (outputType.compareTo("view") == 0)
            mOpenGLView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        else if (outputType.compareTo("texture") == 0)
            mOpenGLView.getHolder().setFormat(PixelFormat.OPAQUE);

        // postInvalidate is used so the redraw request is valid from any thread.
        if (mMainLayout != null)
            mMainLayout.postInvalidate();
    }

    public String getLocalizedString(String key)
    {
        return NativeGetLocalizedString(key);
    }

    public void localizeAllStrings(ViewGroup container)
    {
        // A TextView whose text starts with either prefix has it stripped and the rest looked up
        // as a key, so "$engine_string/OK" becomes the engine string for "OK"; other text is left
        // as it is.
        final String ENGINE_STRING_ANIMATION = "$engine_string/";
        final String ENGINE_STRING_TT = "->engine_string/";

        for (int i = 0; i < container.getChildCount(); ++i)
        {
            View iChild = container.getChildAt(i);

            // Recursion walks nested layouts, so every TextView in the tree is visited, including
            // EditTexts, which extend TextView.
            if (iChild instanceof ViewGroup)
                localizeAllStrings((ViewGroup)iChild);
            else if (iChild instanceof TextView)
            {
                TextView textView = (TextView)iChild;

                String key = textView.getText().toString();
                if (key.startsWith(ENGINE_STRING_ANIMATION) == true)
                    textView.setText(getLocalizedString(key.substring(ENGINE_STRING_ANIMATION.length(), key.length())));
                else if (key.startsWith(ENGINE_STRING_TT) == true)
                    textView.setText(getLocalizedString(key.substring(ENGINE_STRING_TT.length(), key.length())));
            }
        }
    }

    public View getGLView()
    {
        return mOpenGLView;
    }

    public View getVideoView()
    {
        return mVideoView;
    }

    public ViewGroup getMainLayout()
    {
        return mMainLayout;
    }

    public void onEditTextUnfocused()
    {
        // Immersive mode is restored when focus has moved to the default focus layout or when
        // nothing holds focus; onEditTextRemoved below restores it only in the first case.
        View currentFocus = getWindow().getDecorView().findFocus();
        if (currentFocus != null)
        {
            if (currentFocus.getId() == R.id.defaultFocusLayout)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    setStickyImmersionMode();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                setStickyImmersionMode();
        }
    }

    public void onEditTextRemoved()
    {
        View currentFocus = getWindow().getDecorView().findFocus();
        if (currentFocus != null)
        {
            if (currentFocus.getId() == R.id.defaultFocusLayout)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    setStickyImmersionMode();
            }
        }
    }

    private void runOnUiThread(final SimpleCallable savedCallable)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this)
                {
                    savedCallable.call();
                }
            }
        });
    }

    private interface SimpleCallable
    {
        public void call();
    }

    private void hideNavBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent must run before getInfoFromIntent, because it reads getIntent() instead of
        // the parameter. It also hands a voice-search intent's URL to the engine, once.
        setIntent(intent);

        // isCreating is false here, so the reminder index and UI message extras are read for
        // intents that arrive while the activity is running.
        getInfoFromIntent(intent, false);

        if (intent != null && intent.getAction() != null)
        {
            if (intent.getAction().equals("tv.sybedor.ttktv.refresh_start_service_token") == true)
                NativeRefreshStartServiceToken();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        NativeOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        NativeOnRestart();
    }

    @Override
    public void onPause() {
        super.onPause();

        NativeOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (m_isOnceCheckedGooglePlayServices == false)
        {
            // The check uses the application context and runs before NativeOnResume.
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (result == ConnectionResult.SUCCESS)
                Log.d(LOG_TAG, "isGooglePlayServicesAvailable SUCCESS");
            else
                GooglePlayServicesUtil.getErrorDialog(result, this, RQS_GooglePlayServices);

            m_isOnceCheckedGooglePlayServices = true;
        }

        NativeOnResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        NativeOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The engine is torn down first, then the earlier handler is reinstalled, so crashes after
        // destruction no longer schedule a relaunch.
        NativeOnDestroy();

        Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
        mPrevExceptionHandler = null;
    }

    public void onWindowFocusChanged(boolean focused)
    {
        super.onWindowFocusChanged(focused);

        // Immersive mode is set again each time the window regains focus, for example after a
        // dialog or the keyboard closes.
        if (focused == true)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                setStickyImmersionMode();
        }

        NativeOnWindowFocusChanged(focused);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        NativeConfigurationChanged(newConfig);

        // Each configuration change reasserts sensor landscape, so the screen follows the device
        // between the two landscape orientations but never goes portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.d(LOG_TAG, String.format("surfaceCreated, class = %s", holder.toString()));

        // Each surface callback forwards the holder's Surface, so the engine can bind rendering to
        // it on create and release it on destroy.
        NativeOnSurfaceCreated(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Log.d(LOG_TAG, String.format("surfaceDestroyed, class = %s", holder.toString()));

        NativeOnSurfaceDestroyed(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(LOG_TAG, String.format("surfaceChanged, class = %s, format = %d, width = %d, height = %d", holder.toString(), format, width, height));

        NativeOnSurfaceChanged(holder.getSurface(), format, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        processTouchEvent(event);
        // Returning true marks every touch as consumed, whatever the engine does with it.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Shift and mute keys never reach the engine and go straight to the platform; any other
        // key reaches the platform only when NativeKeyDown returns false. onKeyUp follows the same
        // rule.
        if (keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_MUTE)
            if (NativeKeyDown(keyCode, event.getMetaState(), event.getUnicodeChar()))
                return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_MUTE)
            if (NativeKeyUp(keyCode, event.getMetaState(), event.getUnicodeChar()))
                return true;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        // getCharacters holds text only for multiple events with an unknown key code, otherwise
        // null; the repeat count is ignored and the engine's answer is returned without calling
        // super.
        return NativeKeyMultiple(event.getCharacters());
    }

    private void processTouchEvent(MotionEvent event) {
        synchronized (this)
        {
            // getActionMasked strips the pointer index bits from the action, and getActionIndex
            // says which pointer went down or up in a multi-touch event.
            final int action = event.getActionMasked();
            final int pointerIndex = event.getActionIndex();
            final int pointerId = event.getPointerId(pointerIndex);
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                NativeTouchDown(pointerId, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                NativeTouchUp(pointerId, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
                break;
            // A touch leaving the window is reported to the engine the same way as a cancel.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                NativeTouchCancel(pointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every active pointer and has no single changed pointer, so
                // each one is sent; with two fingers down, one move event gives two
                // NativeTouchMove calls.
                final int pointerCount = event.getPointerCount();

                for (int i=0; i<pointerCount; ++i)
                    NativeTouchMove(event.getPointerId(i), (int)event.getX(i), (int)event.getY(i));
                break;
            }
        }
    }

    /**
     * Forwards a data URI to HandleUrl and, when the notification marker extra is present,
     * forwards the notification fields to ReceivedNotification; callers rely on getIntent()
     * already matching the intent passed in.
     */
    private void getInfoFromIntent(Intent intent, final boolean isCreating) {
        if (intent == null)
            return;

        if (intent.getData() != null)
        {
            String strUrl = getIntent().getData().toString();
            if (strUrl != null)
            {
                HandleUrl(strUrl);
            }
        }

        // The marker extra is only tested for presence; its value is never read.
        if (intent.getStringExtra("IsSymphonyNotification") != null)
        {

            String channelId = intent.getStringExtra("channelId");
            String notificationTime = intent.getStringExtra("notificationTime");
            String startTime = intent.getStringExtra("startTime");
            // On a cold start these two stay empty strings; on a new intent they come from extras
            // and are null when the extras are absent.
            String appReminderIndex = "";
            String appUIMessage = "";
            if (!isCreating)
            {
                appReminderIndex = intent.getStringExtra("appReminderIndex");
                appUIMessage = intent.getStringExtra("appUIMessage");
            }
            // All three fields must be present, otherwise the notification is dropped without
            // reaching the engine.
            if (channelId != null && notificationTime != null && startTime != null)
                ReceivedNotification(channelId, notificationTime, startTime, appReminderIndex, appUIMessage);
        }
    }

    private void setStickyImmersionMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Dev builds crash without a relaunch; other builds set an RTC alarm, which does not wake
        // a sleeping device, to fire the restart intent 2500 ms after the crash.
        if (BuildConfig.build != BuildConfig.BUILD_DEV)
            ((AlarmManager)getSystemService(ALARM_SERVICE) ).set( AlarmManager.RTC, System.currentTimeMillis() + 2500, mRestartIntent ); // restart after 2.5 sec

        // Chaining lets the earlier handler finish handling the crash; if there was none, nothing
        // more happens here.
        if (mPrevExceptionHandler != null)
            mPrevExceptionHandler.uncaughtException(t, e);
    }

    /**
     * Starts a thread that sleeps one second and then writes through a null array, throwing
     * NullPointerException on that thread so it reaches uncaughtException.
     */
    public static void javaException()
    {
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {}

                int[] i = null;
                i[2] = 5;
            }
        }.start();
    }

    // Installs the bundled Start apk when it is missing or outdated, otherwise opens the installed one
    public void openStartApplicationFromTopBar(final String strToken)
    {
        final PackageManager pm = getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo("tv.sybedor.startstub", 0);
        } catch (Exception e) {}

        // A missing package, or any lookup failure, leaves packageInfo null and leads to the
        // install path, as does a version code below 10910; only an installed version at or above
        // that opens directly.
        if (packageInfo == null || packageInfo.versionCode < 10910)
        {
            try {
                AssetManager assets = getAssets();
                InputStream in = assets.open(String.format("%s/%s", "IntegrationWithStart", "start_1.9.10.apk"));
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                in.close();

                File tempApkFile = null;
                // From API 24 the APK is written to the app's private files directory, replacing
                // any earlier copy, so FileProvider can serve it; older releases use a temporary
                // file in the default temp directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    tempApkFile = new File(getFilesDir(), "start_1.9.10.apk");

                    if (tempApkFile.exists())
                    {
                        tempApkFile.delete();
                    }

                    tempApkFile.createNewFile();
                }
                else
                    tempApkFile = File.createTempFile("start_", ".apk");

                if (tempApkFile == null)
                    return;

                FileOutputStream outStream = new FileOutputStream(tempApkFile);
                outStream.write(buffer);
                outStream.flush();
                outStream.close();

                // Making the file readable by everyone lets the package installer read it through
                // a file URI on older releases.
                tempApkFile.setReadable(true, false);

                Uri apkUri = null;
                // From API 24, passing a file URI to another app throws FileUriExposedException,
                // so a content URI is built with the authority package name plus ".fileprovider",
                // and read access is granted through the flag added below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    apkUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", tempApkFile);
                else
                    apkUri = Uri.fromFile(tempApkFile);

                Intent installIntent = new Intent(Intent.ACTION_VIEW, apkUri);
                // setFlags replaces all flags, so the URI read grant has to be added with addFlags
                // afterwards.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(installIntent);
            }
            catch (Exception e)
            {
                // Any failure while copying or launching is logged as a warning and no installer
                // is started.
                Log.w(LOG_TAG, e.toString());
            }
        }
        else
            openInstalledStartApplication(strToken);
    }

    public void openInstalledStartApplication(final String strToken)
    {
        // Opens the installed app through an implicit intent with its custom action, passing the
        // token as an extra; SINGLE_TOP reuses an existing top instance instead of stacking a new
        // one.
        Intent launchIntent = new Intent();
        launchIntent.setAction("tv.sybedor.ttktv.open_start");
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.putExtra("tv.sybedor.ttktv.extra_token", strToken);

        startActivity(launchIntent);
    }

    public void makePhoneCall(String strNumber)
    {
        // An empty number is ignored and no dialer is opened.
        if (strNumber.isEmpty() == true)
            return;

        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + strNumber));

        startActivity(intent);
    }

    public boolean getPhoneCallAbility()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Only CDMA, GSM and SIP radios count; PHONE_TYPE_NONE, as on devices without telephony,
        // returns false.
        return (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ||
                tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ||
                tm.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP);
    }

    private static boolean isSmotreshkaBox()
    {
        final String l_buildDisplay = Build.DISPLAY;
        final String l_buildManufacturer = Build.MANUFACTURER;
        Log.d(LOG_TAG, String.format("isSmotreshkaBox( ), buildDisplay = %s", l_buildDisplay));
        Log.d(LOG_TAG, String.format("isSmotreshkaBox( ), MANUFACTURER = %s", l_buildManufacturer));

        // Build.DISPLAY is split on spaces, needs at least three parts, and its first part must
        // start with one of the three prefixes, with the manufacturer also matching exactly;
        // "smbox a b" passes if the manufacturer matches, while "smbox a" fails because it has
        // only two parts.
        final String[] displayComponents = l_buildDisplay.split(" ");
        return (displayComponents.length >= 3 &&
                l_buildManufacturer.compareTo("Lifestream") == 0 &&
                (displayComponents[0].startsWith("smbox") || displayComponents[0].startsWith("mtstvbox") || displayComponents[0].startsWith("almatvbox")));
    }
}
