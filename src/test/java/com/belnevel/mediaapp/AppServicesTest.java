/*
 * Robolectric tests for the app's service bridges: push notifications, analytics hits, crash
 * reports, the screen reported to Firebase, configuration readiness, develop overrides, URL
 * replacement and egg decoding. Most checks read what a bridge wrote to the Android log through
 * ShadowLog, by tag, or the engine calls gathered by EngineLog, so they compare text rather than
 * inspect the libraries. Tests that change static develop options put them back in finally blocks,
 * because those statics outlive a single test.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.constants.GeneralConstants;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * Collects the messages logged under one tag, in order. When a throwable was logged, its text
     * is appended after a space, so a crash report line ends with the exception class and message.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg + (item.throwable == null ? "" : " " + item.throwable));
        return lines;
    }

    /**
     * Builds a push notification holding only the raw JSON payload and whether the app was in the
     * foreground, the two fields the push test varies.
     */
    private static OSNotification notification(String payload, boolean inFocus) {
        OSNotification notification = new OSNotification();
        notification.isAppInFocus = inFocus;
        notification.payload = new OSNotificationPayload();
        notification.payload.rawPayload = payload;
        return notification;
    }

    // Push
    @Test
    public void pushNotificationsReachTheEngineUntilThePointerIsReset() {
        // The wrapper is given 21 as its engine pointer, which every engine call then quotes as
        // its first argument.
        OnesignalWrapper push = new OnesignalWrapper(RuntimeEnvironment.getApplication(), 21);
        push.setTags("{\"city\":\"Kazan\"}");
        // Text that is not JSON leaves no log line, so only the Kazan tags are expected.
        push.setTags("not json");
        assertEquals(Arrays.asList("tags {\"city\":\"Kazan\"}"), log("OneSignal"));

        // A received notification reaches the engine only while the app is in focus: {"a":1}
        // passes and {"b":2} doesn't. An opened one passes even out of focus ({"c":3}) and is
        // reported through OnNotificationReceived too.
        OneSignal.notificationReceived(notification("{\"a\":1}", true));
        OneSignal.notificationReceived(notification("{\"b\":2}", false));
        OneSignal.notificationOpened(notification("{\"c\":3}", false));
        // After the pointer is reset, neither {"d":4} nor {"e":5} reaches the engine, so only two
        // calls are expected.
        push.resetCppPointer();
        OneSignal.notificationReceived(notification("{\"d\":4}", true));
        OneSignal.notificationOpened(notification("{\"e\":5}", true));
        assertEquals(Arrays.asList("OnesignalWrapper.OnNotificationReceived(21, {\"a\":1})", "OnesignalWrapper.OnNotificationReceived(21, {\"c\":3})"),
                EngineLog.calls("OnesignalWrapper."));
    }

    // Analytics
    @Test
    public void analyticsHitsCarryDimensionsAndNumericMetrics() throws Exception {
        MediaAppApplication app = (MediaAppApplication) RuntimeEnvironment.getApplication();
        Map<Integer, String> dimensions = new HashMap<>();
        dimensions.put(1, "tv");
        Map<Integer, String> metrics = new HashMap<>();
        metrics.put(2, "2.5");
        metrics.put(3, "abc");

        // Before analyticsInit, an event sends no hit at all.
        app.analyticsSendEvent(dimensions, metrics, "player", "start", "channel", 1);
        assertTrue(log("GoogleAnalytics").isEmpty());

        // Only the first init takes effect: every hit carries UA-1-1 and 50 as &sf, never the
        // second call's values.
        app.analyticsInit("UA-1-1", 50);
        app.analyticsInit("UA-2-2", 100);
        app.analyticsSetParameter("&uid", "user-7");
        // The session restart sends a screen view with &sc=start, &cd=Main and the given maps.
        // Metric 3 ("abc") is dropped because it isn't a number, while 2.5 goes out as &cm2.
        app.analyticsRestartSession(dimensions, metrics, "Main");
        // Null maps are accepted. The screen name Guide stays as &cd on the later event hit.
        app.analyticsSendScreenHit(null, null, "Guide");
        app.analyticsSendEvent(dimensions, metrics, "player", "start", "channel", 1);
        List<String> hits = log("GoogleAnalytics");
        assertEquals(Arrays.asList("automatic activity reports enabled",
                "hit {&ate=1, &cd=Main, &cd1=tv, &cm2=2.5, &exr=1, &sc=start, &sf=50.0, &t=screenview, &tid=UA-1-1, &uid=user-7}",
                "hit {&ate=1, &cd=Guide, &exr=1, &sf=50.0, &t=screenview, &tid=UA-1-1, &uid=user-7}",
                "hit {&ate=1, &cd=Guide, &cd1=tv, &cm2=2.5, &ea=start, &ec=player, &el=channel, &ev=1, &exr=1, &sf=50.0, &t=event, &tid=UA-1-1, &uid=user-7}"),
                hits);

        // Only the two OpenGL types map to their own exception classes. Another type sends
        // nothing, and a null type is reported as a NullPointerException, so four calls give three
        // reports.
        app.sendExceptionToCrashlytics("NoOpenGLContext", "no context");
        app.sendExceptionToCrashlytics("NoOpenGLSurface", "no surface");
        app.sendExceptionToCrashlytics("Other", "ignored");
        app.sendExceptionToCrashlytics(null, "null type");
        List<String> reports = log("Crashlytics");
        assertEquals(3, reports.size());
        assertTrue(reports.get(0).endsWith("MediaAppApplication$NoOpenGLContextException: no context"));
        assertTrue(reports.get(1).endsWith("MediaAppApplication$NoOpenGLSurfaceException: no surface"));
        assertTrue(reports.get(2).contains("NullPointerException"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setCurrentScreen is called from a separate thread. The expected line is checked only
        // after the main looper is idled, which is where the call ends up running.
        Thread engine = new Thread(() -> Firebase.setCurrentScreen(activity, FirebaseAnalytics.getInstance(activity), "Player"));
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("current screen Player (Player) in MainActivity"), log("FirebaseAnalytics"));
    }

    // Config
    @Test
    public void configListenersFireOnceWhenTheConfigIsReady() {
        List<String> fired = new ArrayList<>();
        // With -1 as the base version the config is not ready, so the listener added next has to
        // wait.
        AppConfiguration.setBaseAppVersion(-1);
        AppConfiguration.applyOnConfigReady(() -> fired.add("early"));
        assertTrue(fired.isEmpty());
        AppConfiguration.setBaseAppVersion(2182);
        // Setting a real version and firing runs "early". The later fire does not run it again,
        // and "late" appears once, so each listener runs only once.
        AppConfiguration.fireConfigReady();
        AppConfiguration.applyOnConfigReady(() -> fired.add("late"));
        AppConfiguration.fireConfigReady();
        assertEquals(Arrays.asList("early", "late"), fired);
        assertEquals(2182, AppConfiguration.getAppVersion());
    }

    @Test
    public void developOverridesWinOverSubsiteAndVersion() {
        // Without overrides (-1), a subsite id gives "s" plus the id, and -1 gives null.
        assertEquals("s923", AppConfiguration.getSubsite(923));
        assertNull(AppConfiguration.getSubsite(-1));
        assertEquals(923, AppConfiguration.getSubsiteId(923));
        // The develop overrides win whatever the argument is. They are statics, so the finally
        // block puts -1 back for the other tests.
        GeneralConstants.DevelopOptions.sSubsiteId = 15;
        GeneralConstants.DevelopOptions.sAppVersion = 3000;
        try {
            assertEquals("s15", AppConfiguration.getSubsite(923));
            assertEquals(15, AppConfiguration.getSubsiteId(923));
            assertEquals(3000, AppConfiguration.getAppVersion());
        } finally {
            GeneralConstants.DevelopOptions.sSubsiteId = -1;
            GeneralConstants.DevelopOptions.sAppVersion = -1;
        }
    }

    @Test
    public void urlReplacementAppliesEachWellFormedRule() {
        String url = "https://api.example/v1/items?x=1";
        // With no replacement rules set, the URL comes back unchanged.
        assertEquals(url, GeneralConstants.DevelopOptions.applyUrlReplacement(url));
        try {
            // Rules are split at "@@" and each rule into regex and replacement at "%%". The piece
            // without a separator is skipped, so the two valid rules give dev.example and /v2/.
            GeneralConstants.DevelopOptions.sReplacementRegex = "api\\.example%%dev.example@@/v1/%%/v2/@@no-separator";
            assertEquals("https://dev.example/v2/items?x=1", GeneralConstants.DevelopOptions.applyUrlReplacement(url));
            // A regex that doesn't compile ("([") makes the whole replacement fall back to the
            // original URL, even though the rule before it is valid.
            GeneralConstants.DevelopOptions.sReplacementRegex = "api\\.example%%dev.example@@([%%x";
            assertEquals(url, GeneralConstants.DevelopOptions.applyUrlReplacement(url));
        } finally {
            GeneralConstants.DevelopOptions.sReplacementRegex = null;
        }
    }

    @Test
    public void eggsAreXoredThenRotated() {
        // Three bytes are only XORed with 0xF9, with no reordering: 0x00 gives 0xF9, 0x0F gives
        // 0xF6, 0xF9 gives 0x00.
        byte[] small = {0x00, 0x0F, (byte) 0xF9};
        assertArrayEquals(new byte[] {(byte) 0xF9, (byte) 0xF6, 0x00}, Eggs.decryptEgg(small));

        // Byte i of 200 is i^0xF9, so after the XOR it is i. The expected 16 at index 0 and 0 at
        // index 184 show a rotation by 16 places, since 184+16 wraps to 0.
        byte[] mid = new byte[200];
        for (int i = 0; i < mid.length; i++)
            mid[i] = (byte) (i ^ 0xF9);
        byte[] midOut = Eggs.decryptEgg(mid);
        assertEquals(16, midOut[0]);
        assertEquals(0, midOut[184]);

        // After the XOR, each byte holds i%250, and index 0 is expected to hold 335%250. That is a
        // rotation by 335 places, which 183 and 184 confirm with 518 and 519. The length is
        // unchanged.
        byte[] large = new byte[1000];
        for (int i = 0; i < large.length; i++)
            large[i] = (byte) ((i % 250) ^ 0xF9);
        byte[] largeOut = Eggs.decryptEgg(large);
        assertEquals((byte) (335 % 250), largeOut[0]);
        assertEquals((byte) (518 % 250), largeOut[183]);
        assertEquals((byte) (519 % 250), largeOut[184]);
        assertEquals(1000, largeOut.length);
    }
}
