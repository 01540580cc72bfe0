/*
 * Robolectric tests for three kinds of screen: the licence-agreement screen as its own activity,
 * the same agreement embedded as a view in the main layout, and the system settings and system
 * info activities. Each test starts a fresh MainActivity. A screen is opened through its static
 * show method, and the intent that the main activity's shadow recorded is then built into the real
 * activity. Callback answers collect in a static list that is emptied before every test. Calls
 * into the engine are checked through EngineLog entries filtered by a name prefix.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.sybedor.activtv.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Stands for the engine's callback; it travels in an intent, so it records into a static list. */
    static class RecordingCallback implements EulaCallback {
        /**
         * Entries keep click order, and tests compare whole lists against it, so an extra or
         * reordered answer fails the test.
         */
        static final List<String> answers = new ArrayList<>();

        @Override
        public void onEulaAgree() {
            answers.add("agree");
        }

        @Override
        public void onEulaCancel() {
            answers.add("cancel");
        }
    }

    private MainActivity main;

    @Before
    public void startMain() {
        // Clearing before each test keeps answers left by an earlier test out of this test's list
        // comparisons.
        RecordingCallback.answers.clear();
        // setup() drives create, start and resume, so the main layout exists before any screen is
        // shown into it or launched from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Checks that show() launches EulaActivity, then builds that activity from the exact intent,
     * so the screen only has what show() put into the intent. The URL passed here is the one the
     * web view assertion expects.
     */
    private EulaActivity showEula(boolean isPhone, boolean alreadyAgreed) {
        EulaActivity.show(main, 42, new RecordingCallback(), isPhone, alreadyAgreed, "file:///android_asset/eula.html");
        // Each call pops one recorded intent, so each helper call must follow exactly one show().
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(EulaActivity.class, started).setup().get();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as Button; an id
     * missing from the tree gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // EULA
    @Test
    public void eulaAgreeAndCancelReachTheCallbackAndClose() {
        // The tablet layout runs first and clicks agree, then the phone layout clicks cancel,
        // which yields the expected order ["agree", "cancel"].
        for (boolean isPhone : new boolean[] {false, true}) {
            EulaActivity eula = showEula(isPhone, false);
            // Header and both button labels are checked separately in each of the two layouts.
            assertEquals("subscription_rules_title", text(eula.getWindow().getDecorView(), R.id.MEDIAAPP_EULA_HEADER));
            assertEquals("subscription_rules_agree", text(eula.getWindow().getDecorView(), R.id.MEDIAAPP_EULA_AGREE));
            assertEquals("subscription_rules_cancel", text(eula.getWindow().getDecorView(), R.id.MEDIAAPP_EULA_CANCEL));
            // The web view must have loaded the URL handed to show() and not some other page.
            assertEquals("file:///android_asset/eula.html", shadowOf((WebView) eula.findViewById(R.id.MEDIAAPP_EULA_WEB_VIEW)).getLastLoadedUrl());
            // One click must both reach the callback and finish the activity.
            eula.findViewById(isPhone ? R.id.MEDIAAPP_EULA_CANCEL : R.id.MEDIAAPP_EULA_AGREE).performClick();
            assertTrue(eula.isFinishing());
        }
        assertEquals(Arrays.asList("agree", "cancel"), RecordingCallback.answers);

        // A process started anew recreates the screen from its intent alone, without show().
        EulaActivity.show(main, 42, new RecordingCallback(), false, false, "file:///android_asset/eula.html");
        // The intent is still captured, but the static reference is then cleared by reflection to
        // mimic a restarted process; without it the screen must finish at once instead of showing.
        Intent recreated = shadowOf(main).getNextStartedActivity();
        org.robolectric.util.ReflectionHelpers.setStaticField(EulaActivity.class, "mLastMainActivity", null);
        assertTrue(Robolectric.buildActivity(EulaActivity.class, recreated).setup().get().isFinishing());
    }

    @Test
    public void alreadyAgreedHidesAgreeAndCancelReadsClose() {
        // Tablet layout with the agreement already accepted.
        EulaActivity eula = showEula(false, true);
        assertEquals(View.GONE, eula.findViewById(R.id.MEDIAAPP_EULA_AGREE).getVisibility());
        assertEquals("subscription_rules_close", text(eula.getWindow().getDecorView(), R.id.MEDIAAPP_EULA_CANCEL));
        // With agree gone, focus must land on the only remaining button.
        assertTrue(eula.findViewById(R.id.MEDIAAPP_EULA_CANCEL).isFocused());
        eula.findViewById(R.id.MEDIAAPP_EULA_CANCEL).performClick();
        // The relabelled close button still reports as a cancel.
        assertEquals(Arrays.asList("cancel"), RecordingCallback.answers);
        assertTrue(eula.isFinishing());
    }

    @Test
    public void eulaInARootViewGroupIsShownOnceAndRemovedOnHide() {
        // The embedded variant receives the main activity for both constructor arguments and adds
        // its view to whatever ViewGroup is passed to show().
        Eula eula = new Eula(main, main);
        // Baseline child count; show() must add exactly one view and closing must take exactly
        // that one away.
        int children = main.getMainLayout().getChildCount();
        assertTrue(eula.show(main.getMainLayout(), new RecordingCallback(), true, false, "http://127.0.0.1/eula"));
        assertEquals(children + 1, main.getMainLayout().getChildCount());
        // A second show() while the view is still attached returns false and adds nothing, so the
        // count stays at children + 1.
        assertFalse(eula.show(main.getMainLayout(), new RecordingCallback(), true, false, "http://127.0.0.1/eula"));

        // Agree in the embedded view reports once, removes the view and, unlike the activity
        // variant, leaves the main activity running.
        main.getMainLayout().findViewById(R.id.MEDIAAPP_EULA_AGREE).performClick();
        assertEquals(Arrays.asList("agree"), RecordingCallback.answers);
        assertEquals(children, main.getMainLayout().getChildCount());
        assertFalse(main.isFinishing());

        // After removal a new show() succeeds again, and hide() removes the view without a click.
        assertTrue(eula.show(main.getMainLayout(), new RecordingCallback(), true, false, "http://127.0.0.1/eula"));
        eula.hide();
        assertEquals(children, main.getMainLayout().getChildCount());
    }

    // System settings and system info
    private SystemSettingsWindowActivity showSettings() {
        SystemSettingsWindowActivity.show(main, "def.example", "ws-def.example", "1001", "cur.example", "ws-cur.example", "1002",
                "rc.example", "ws-rc.example", "1003", "prod.example", "ws-prod.example", "1004",
                "Android", "15", "Box X1", "fw 2.1", "5.10.0", "256");
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SystemSettingsWindowActivity.class, started).setup().get();
    }

    /**
     * Reads the three editable fields in the fixed order server, websocket server, port, matching
     * the expected lists below.
     */
    private static List<String> fields(SystemSettingsWindowActivity settings) {
        View root = settings.getWindow().getDecorView();
        return Arrays.asList(text(root, R.id.MEDIAAPP_SERVER), text(root, R.id.MEDIAAPP_WEBSOCKET_SERVER), text(root, R.id.MEDIAAPP_WEBSOCKET_PORT));
    }

    @Test
    public void systemSettingsFillAndSaveTheFields() {
        // A narrow 320x480 mdpi screen tests the layout at small width; each button must still be
        // laid out at no less than its minimum width.
        RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
        SystemSettingsWindowActivity settings = showSettings();
        // On opening, the fields hold the "current" set, which is the fourth to sixth arguments.
        assertEquals(Arrays.asList("cur.example", "ws-cur.example", "1002"), fields(settings));
        for (int id : new int[] {R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON, R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON,
                R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON, R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON,
                R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON, R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON}) {
            Button button = settings.findViewById(id);
            assertTrue(button.getText().toString(), button.getWidth() >= button.getMinWidth());
        }

        // Each preset button overwrites all three fields with its own set of arguments.
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON).performClick();
        assertEquals(Arrays.asList("rc.example", "ws-rc.example", "1003"), fields(settings));
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON).performClick();
        assertEquals(Arrays.asList("prod.example", "ws-prod.example", "1004"), fields(settings));
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON).performClick();
        assertEquals(Arrays.asList("def.example", "ws-def.example", "1001"), fields(settings));

        ((EditText) settings.findViewById(R.id.MEDIAAPP_WEBSOCKET_PORT)).setText("9000");
        // Save reports what is on screen, not the preset, so the port edited after Defaults
        // arrives as 9000 while the hosts stay at their default values; exactly one onSave entry
        // is expected.
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON).performClick();
        assertEquals(Arrays.asList("SystemSettingsWindowActivity.onSave(def.example, ws-def.example, 9000)"),
                EngineLog.calls("SystemSettingsWindowActivity.onSave("));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancelClosesWithoutSavingAndSystemInfoShowsTheDeviceLines() {
        SystemSettingsWindowActivity settings = showSettings();
        // System info is opened from the settings activity, so its intent is popped from that
        // activity's shadow.
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON).performClick();
        Intent infoIntent = shadowOf(settings).getNextStartedActivity();
        View info = Robolectric.buildActivity(SystemInfoActivity.class, infoIntent).setup().get().getWindow().getDecorView();
        // Each line is the header name, a colon and a space, then the value passed to show()
        // unchanged.
        assertEquals("X-Device-OS: Android", text(info, R.id.MEDIAAPP_OS));
        assertEquals("X-Device-OS-Version: 15", text(info, R.id.MEDIAAPP_OS_VERSION));
        assertEquals("X-Device-Model-Name: Box X1", text(info, R.id.MEDIAAPP_MODEL_NAME));
        assertEquals("X-Device-Firmware-Version: fw 2.1", text(info, R.id.MEDIAAPP_FIRMWARE_VERSION));
        assertEquals("X-Device-Kernel-Version: 5.10.0", text(info, R.id.MEDIAAPP_KERNEL_VERSION));
        assertEquals("X-Device-Android-Process-Memory: 256", text(info, R.id.MEDIAAPP_MEMORY_CLASS));

        ((Button) settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON)).performClick();
        // Cancel finishes the activity with no onSave entry logged.
        assertTrue(settings.isFinishing());
        assertTrue(EngineLog.calls("SystemSettingsWindowActivity.onSave(").isEmpty());
    }
}
