/*
 * Robolectric tests of MainActivity as the bridge between Android and the engine. They cover
 * incoming intents, manifest routing, device detection, touch and key input, lifecycle and surface
 * callbacks, and the services the activity offers the engine: dialogs, volume, localisation, phone
 * calls, crash restart and opening the start application. Each test builds a fresh activity and
 * drives it through ActivityController or direct calls. It then compares the engine calls
 * collected by EngineLog, or the state of shadowed system services, with the expected values.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.sybedor.activtv.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the activity for the intent and runs it to the resumed state with setup(), so
     * onCreate has already seen the intent.
     */
    private static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The package's launcher intent, which carries no deep link or notification extras.
     */
    private static Intent launch() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.sybedor.activtv");
    }

    /**
     * Marks the launch intent as a notification with IsSymphonyNotification set to "1". Any of the
     * three values may be null to test missing fields.
     */
    private static Intent notification(String channelId, String notificationTime, String startTime) {
        Intent intent = launch();
        intent.putExtra("IsSymphonyNotification", "1");
        intent.putExtra("channelId", channelId);
        intent.putExtra("notificationTime", notificationTime);
        intent.putExtra("startTime", startTime);
        return intent;
    }

    /**
     * Gets the holder of the GL surface view. Under Robolectric it is a FakeSurfaceHolder whose
     * callbacks the tests fire by hand.
     */
    private static SurfaceHolder glHolder(MainActivity activity) {
        return ((SurfaceView) activity.findViewById(R.id.openGLView)).getHolder();
    }

    // Intents in
    @Test
    public void intentsReachTheEngine() {
        // A VIEW deep link given at start is passed whole to HandleUrl from onCreate.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("mediatv://show_screen?screen_id=player&channel_id=7"));
        ActivityController<MainActivity> controller = start(deepLink);
        assertEquals(Arrays.asList("MainActivity.HandleUrl(mediatv://show_screen?screen_id=player&channel_id=7)"),
                EngineLog.calls("MainActivity.HandleUrl("));

        // A new intent to the running activity is handled the same way and becomes the second
        // HandleUrl.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mediatv://show_screen?screen_id=content_card")));
        assertEquals("MainActivity.HandleUrl(mediatv://show_screen?screen_id=content_card)", EngineLog.calls("MainActivity.HandleUrl(").get(1));

        // A reminder on a new intent passes channel, notification time, start time, reminder index
        // and UI message in that order.
        Intent reminder = notification("12", "1000", "2000");
        reminder.putExtra("appReminderIndex", "3");
        reminder.putExtra("appUIMessage", "soon");
        controller.newIntent(reminder);
        assertEquals(Arrays.asList("MainActivity.ReceivedNotification(12, 1000, 2000, 3, soon)"),
                EngineLog.calls("MainActivity.ReceivedNotification("));

        // The token refresh action calls NativeRefreshStartServiceToken.
        controller.newIntent(new Intent("tv.sybedor.ttktv.refresh_start_service_token"));
        assertEquals(1, EngineLog.calls("MainActivity.NativeRefreshStartServiceToken(").size());

        // A voice search intent with a URI is handled as a deep link. One without data adds no
        // HandleUrl call, so the count stays at handled + 1.
        Intent voice = new Intent("android.intent.action.GlobalVoiceSearch", Uri.parse("mediatv://show_screen?screen_id=player&channel_id=9"));
        int handled = EngineLog.calls("MainActivity.HandleUrl(").size();
        controller.newIntent(voice);
        assertEquals(handled + 1, EngineLog.calls("MainActivity.HandleUrl(").size());
        assertEquals("MainActivity.HandleUrl(mediatv://show_screen?screen_id=player&channel_id=9)", EngineLog.calls("MainActivity.HandleUrl(").get(handled));
        controller.newIntent(new Intent("android.intent.action.GlobalVoiceSearch"));
        assertEquals(handled + 1, EngineLog.calls("MainActivity.HandleUrl(").size());
    }

    @Test
    public void manifestRoutesTheVoiceSearchDeepLinksToMainActivity() {
        // Both the VIEW and the voice search action with this URI, limited to the package, must
        // resolve to MainActivity. So must the refresh action checked below.
        for (String action : new String[] {Intent.ACTION_VIEW, "android.intent.action.GlobalVoiceSearch"}) {
            Intent intent = new Intent(action, Uri.parse("mediatv://show_screen?screen_id=player&content_type=TV&channel_id=1"));
            intent.setPackage("tv.sybedor.activtv");
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        }
        Intent refresh = new Intent("tv.sybedor.ttktv.refresh_start_service_token").setPackage("tv.sybedor.activtv");
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(refresh, 0).activityInfo.name);
    }

    @Test
    public void notificationOnCreateSendsEmptyReminderAndNeedsAllThreeValues() {
        // At creation, a notification is sent with empty reminder index and message even though an
        // index was set, as the expected line ending in ", , )" shows.
        Intent withIndex = notification("5", "100", "200");
        withIndex.putExtra("appReminderIndex", "1");
        start(withIndex);
        assertEquals(Arrays.asList("MainActivity.ReceivedNotification(5, 100, 200, , )"), EngineLog.calls("MainActivity.ReceivedNotification("));

        // A missing start time at creation, and a missing channel on a new intent, each stop the
        // call, so only the first ReceivedNotification is logged.
        ActivityController<MainActivity> controller = start(notification("5", "100", null));
        controller.newIntent(notification(null, "100", "200"));
        assertEquals(1, EngineLog.calls("MainActivity.ReceivedNotification(").size());

        // The refresh action reaches the engine from onCreate too, not only from a new intent.
        start(new Intent("tv.sybedor.ttktv.refresh_start_service_token"));
        assertEquals(1, EngineLog.calls("MainActivity.NativeRefreshStartServiceToken(").size());
    }

    @Test
    public void televisionAndOperatorBoxAreDetected() {
        // Television UI mode, the manufacturer and a display string are set before creation. The
        // last two NativeOnCreate arguments are expected as true, true with "smbox3 1.2 release"
        // and as true, false with "smbox3 1.2".
        android.app.UiModeManager uiMode = (android.app.UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        org.robolectric.shadows.ShadowBuild.setManufacturer("Lifestream");
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", "smbox3 1.2 release");
        start(launch());
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", "smbox3 1.2");
        start(launch());
        List<String> created = EngineLog.calls("MainActivity.NativeOnCreate(");
        assertTrue(created.get(0).endsWith(", true, true)"));
        assertTrue(created.get(1).endsWith(", true, false)"));
    }

    // Input
    @Test
    public void touchesAndKeysReachTheEngine() {
        MainActivity activity = start(launch()).get();

        // Coordinates reach the engine as whole numbers: 10.7 and 20.2 give 10 and 20.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.7f, 20.2f, 0));
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 4;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 11;
        at[0].y = 21;
        at[1].x = 300;
        at[1].y = 200;
        // The pointer index goes into the action's index bits, so this marks index 1 (id 4) as
        // going down. The engine receives the pointer id, not the index.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 1, secondDown, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // A move sends one NativeTouchMove per pointer, in index order.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Lifting index 1 reports id 4. The final ACTION_UP then reports id 0 at 11, 21.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 3, secondUp, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 4, MotionEvent.ACTION_UP, 11, 21, 0));
        // CANCEL through dispatchTouchEvent and OUTSIDE through onTouchEvent each give
        // NativeTouchCancel(0).
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));

        assertEquals(Arrays.asList("MainActivity.NativeTouchDown(0, 10, 20)", "MainActivity.NativeTouchDown(4, 300, 200)",
                "MainActivity.NativeTouchMove(0, 11, 21)", "MainActivity.NativeTouchMove(4, 300, 200)",
                "MainActivity.NativeTouchUp(4, 300, 200)", "MainActivity.NativeTouchUp(0, 11, 21)",
                "MainActivity.NativeTouchCancel(0)", "MainActivity.NativeTouchCancel(0)"), EngineLog.calls("MainActivity.NativeTouch"));

        // KEYCODE_A is 29. Down and up both pass 29, then 0, then 97, the character 'a'.
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // An event that carries characters sends only its text "ab".
        activity.onKeyMultiple(KeyEvent.KEYCODE_UNKNOWN, 1, new KeyEvent(0, "ab", 0, 0));
        assertEquals(Arrays.asList("MainActivity.NativeKeyDown(29, 0, 97)", "MainActivity.NativeKeyUp(29, 0, 97)",
                "MainActivity.NativeKeyMultiple(ab)"), EngineLog.calls("MainActivity.NativeKey"));
    }

    @Test
    public void shiftAndMuteNeverReachTheEngineAndAFalseAnswerFallsBack() {
        MainActivity activity = start(launch()).get();
        // Both Shift keys and both mute keys are held back from the engine on down and on up.
        for (int key : new int[] {KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT, KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.KEYCODE_MUTE}) {
            activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(EngineLog.calls("MainActivity.NativeKey").isEmpty());

        // The engine stand-in answers false, so Back takes the default handling and closes the activity.
        assertFalse(activity.isFinishing());
        // Both Back events reach the engine, giving two NativeKey calls, before the default
        // handling runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, EngineLog.calls("MainActivity.NativeKey").size());
        assertTrue(activity.isFinishing());
    }

    // Lifecycle, surfaces, focus and configuration
    @Test
    public void lifecycleSurfacesFocusAndConfigurationReachTheEngine() {
        ActivityController<MainActivity> controller = start(launch());
        MainActivity activity = controller.get();
        SurfaceHolder holder = glHolder(activity);
        ShadowSurfaceView.FakeSurfaceHolder fake = (ShadowSurfaceView.FakeSurfaceHolder) holder;
        // Create, change and destroy are fired by hand. The changed call is expected to end with
        // RGBA_8888 (value 1), 1280 and 720.
        fake.getCallbacks().iterator().next().surfaceCreated(holder);
        fake.emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 720);
        fake.getCallbacks().iterator().next().surfaceDestroyed(holder);
        assertEquals(1, EngineLog.calls("MainActivity.NativeOnSurfaceCreated(").size());
        assertTrue(EngineLog.calls("MainActivity.NativeOnSurfaceChanged(").get(0).endsWith(", 1, 1280, 720)"));
        assertEquals(1, EngineLog.calls("MainActivity.NativeOnSurfaceDestroyed(").size());

        // Gaining focus turns on immersive sticky mode and tells the engine.
        controller.windowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertEquals(Arrays.asList("MainActivity.NativeOnWindowFocusChanged(true)"), EngineLog.calls("MainActivity.NativeOnWindowFocusChanged("));

        // After a portrait request, a configuration change sets sensor landscape back and notifies
        // the engine once.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, EngineLog.calls("MainActivity.NativeConfigurationChanged(").size());

        // With surface and focus calls filtered out, the names cut from the log lines must follow
        // the Android lifecycle order, restart included.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        List<String> lifecycle = new ArrayList<>();
        for (String call : EngineLog.calls("MainActivity.NativeOn"))
            if (!call.contains("Surface") && !call.contains("Focus"))
                lifecycle.add(call.substring("MainActivity.".length(), call.indexOf('(')));
        assertEquals(Arrays.asList("NativeOnCreate", "NativeOnStart", "NativeOnResume", "NativeOnPause", "NativeOnStop",
                "NativeOnRestart", "NativeOnStart", "NativeOnResume", "NativeOnPause", "NativeOnStop", "NativeOnDestroy"), lifecycle);
    }

    // Services for the engine
    @Test
    public void servicesForTheEngine() {
        MainActivity activity = start(launch()).get();

        // The exit dialog's positive button carries the "No" label and leaves the activity
        // running; exitDialogYesFinishes checks the other button.
        activity.showExitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.EXIT_DIALOG_NO_BUTTON), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The initialisation error dialog cannot be cancelled, so its button is the only way out.
        activity.showInitilizationError();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.INITIALIZATION_ERROR_BUTTON), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(error).isCancelable());

        // Each metric has a fixed label. The decimal values may use a point or a comma as
        // separator.
        assertTrue(activity.getDeviceMetrics().matches("w = \\d+, h = \\d+, xdpi = [\\d.,]+, ydpi = [\\d.,]+, density = [\\d.,]+, scaledDensity = [\\d.,]+, densityDpi = \\d+"));
        assertTrue(activity.getDeviceRealMetrics().startsWith("w = "));
        assertTrue(activity.getMemoryClass() > 0);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // From 5, one increase gives 6 and two decreases give 4, so each call moves STREAM_MUSIC
        // by a single step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.increaseVolume();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.decreaseVolume();
        activity.decreaseVolume();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        ShadowSurfaceView.FakeSurfaceHolder gl = (ShadowSurfaceView.FakeSurfaceHolder) glHolder(activity);
        // "view" asks the GL surface for a translucent format. null is accepted, and "texture"
        // then changes the format away from translucent.
        activity.setVideoOutputType("view");
        assertEquals(PixelFormat.TRANSLUCENT, gl.getRequestedFormat());
        activity.setVideoOutputType(null);
        activity.setVideoOutputType("texture");
        assertNotEquals(PixelFormat.TRANSLUCENT, gl.getRequestedFormat());

        // Text starting with "$engine_string/" or "->engine_string/" is replaced by the engine's
        // localisation of the rest, including in nested layouts. Text without one of these
        // prefixes is left alone and never sent to the engine.
        LinearLayout outer = new LinearLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        TextView animation = new TextView(activity);
        animation.setText("$engine_string/OK");
        TextView tt = new TextView(activity);
        tt.setText("->engine_string/Cancel");
        TextView plain = new TextView(activity);
        plain.setText("engine_string/Keep");
        inner.addView(tt);
        outer.addView(animation);
        outer.addView(inner);
        outer.addView(plain);
        activity.localizeAllStrings(outer);
        assertEquals("OK", animation.getText().toString());
        assertEquals("Cancel", tt.getText().toString());
        assertEquals("engine_string/Keep", plain.getText().toString());
        assertEquals(Arrays.asList("MainActivity.NativeGetLocalizedString(OK)", "MainActivity.NativeGetLocalizedString(Cancel)"),
                EngineLog.calls("MainActivity.NativeGetLocalizedString("));

        // An empty number starts nothing. A real one starts ACTION_DIAL with a tel: URI, which
        // opens the dialler without placing the call.
        activity.makePhoneCall("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.makePhoneCall("+79001234567");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79001234567", dial.getDataString());
        // Call ability follows the telephony phone type: GSM gives true, none gives false.
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertTrue(activity.getPhoneCallAbility());
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(activity.getPhoneCallAbility());
    }

    @Test
    public void exitDialogYesFinishes() {
        MainActivity activity = start(launch()).get();
        activity.showExitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button is the one that finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void immersiveModeReturnsOnlyWhenFocusRestsOnTheDefaultLayout() {
        MainActivity activity = start(launch()).get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        EditText field = new EditText(activity);
        // While the added EditText holds focus, neither callback restores immersive mode.
        activity.getMainLayout().addView(field);
        field.requestFocus();
        decor.setSystemUiVisibility(0);
        activity.onEditTextRemoved();
        activity.onEditTextUnfocused();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // With focus on the default layout, each callback sets the immersive sticky flag again.
        activity.findViewById(R.id.defaultFocusLayout).requestFocus();
        activity.onEditTextRemoved();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decor.setSystemUiVisibility(0);
        activity.onEditTextUnfocused();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void uncaughtExceptionSchedulesTheRestartThenCallsThePreviousHandler() {
        // The default handler is global to the JVM, so a recording handler replaces it and the
        // finally block restores the saved one.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            MainActivity activity = start(launch()).get();
            RuntimeException crash = new RuntimeException("crash");
            // Creating the activity installed its own default handler. Calling it schedules one
            // restart alarm and then passes the crash to the recording handler set before.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            assertEquals(Arrays.asList(crash), previous);

            int build = BuildConfig.build;
            // In a dev build no alarm is added, yet the previous handler still gets the crash. The
            // build field is put back whatever happens.
            BuildConfig.build = BuildConfig.BUILD_DEV;
            try {
                activity.uncaughtException(Thread.currentThread(), crash);
            } finally {
                BuildConfig.build = build;
            }
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            assertEquals(2, previous.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void startAppIsInstalledWhenMissingOrOlderElseOpenedWithTheToken() {
        MainActivity activity = start(launch()).get();
        // With the start application absent, the APK in the files directory is offered for
        // installation through the file provider. Read permission is granted on the URI so the
        // installer can open it.
        activity.openStartApplicationFromTopBar("token-1");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://tv.sybedor.activtv.fileprovider/files/start_1.9.10.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        PackageInfo start = new PackageInfo();
        start.packageName = "tv.sybedor.startstub";
        // Version code 10909 still counts as too old, so installation is offered again.
        start.versionCode = 10909;
        shadowOf(activity.getPackageManager()).installPackage(start);
        activity.openStartApplicationFromTopBar("token-2");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // From 10910 up, the installed application is opened with the open action and the token as
        // an extra.
        start.versionCode = 10910;
        shadowOf(activity.getPackageManager()).installPackage(start);
        activity.openStartApplicationFromTopBar("token-3");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("tv.sybedor.ttktv.open_start", open.getAction());
        assertEquals("token-3", open.getStringExtra("tv.sybedor.ttktv.extra_token"));
    }
}
