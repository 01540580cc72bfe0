/*
 * Robolectric tests of ChromecastRouter, which reports route discovery, sessions and playback to
 * the engine. Each test activates the router's MediaRouter callback and adds cast routes whose
 * extras carry a CastDevice. It then calls the router and idles the main looper before reading the
 * engine calls back through EngineLog. The device read from a route's extras exposes its session
 * id and its connected listeners, which the tests inspect to see whether a session was stopped or
 * kept.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private MainActivity activity;
    private ChromecastRouter router;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The router gets a fresh activity and 9 as its engine pointer, which is the first
        // argument of every reported call.
        router = new ChromecastRouter(activity);
        router.SetCppPointer(9);
        idle();
    }

    private static void idle() {
        // Runs the work queued on the main looper; the tests idle after router calls before
        // checking results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the device in the route's extras, where the router reads it back. Adding the route to
     * MediaRouter fires the callbacks under test, and the volume handling is the input the tests
     * vary.
     */
    private MediaRouter.RouteInfo addDevice(String id, int volumeHandling) {
        CastDevice device = new CastDevice(id, "Living room", "Cast Model", "1.36");
        Bundle extras = new Bundle();
        device.putInBundle(extras);
        MediaRouter.RouteInfo route = new MediaRouter.RouteInfo("Ready to cast", extras, MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE, volumeHandling);
        MediaRouter.getInstance(activity).addRoute(route);
        return route;
    }

    /**
     * Gives the latest engine call with the prefix, or null when there was none.
     */
    private static String last(String prefix) {
        List<String> calls = EngineLog.calls(prefix);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    private static CastDevice device(MediaRouter.RouteInfo route) {
        return CastDevice.getFromBundle(route.getExtras());
    }

    /** The clients connected to the device: each one's Cast listener hears it. */
    private static int connectedClients(MediaRouter.RouteInfo route) {
        // Reads the device's private mListeners list by reflection.
        return ((List<?>) ReflectionHelpers.getField(device(route), "mListeners")).size();
    }

    private String play(String deviceId, String url) {
        // PlayVideo must accept the request at once. The outcome comes from the last call starting
        // with OnStartVideo, which matches both the success and the failure callback.
        assertTrue(router.PlayVideo(deviceId, "", url, "Title", "Subtitle", "https://img.example/t.png", 320, 180, 1500));
        idle();
        return last("ChromecastRouter.OnStartVideo");
    }

    // Cast
    @Test
    public void discoveryAndPlaybackOnACastDevice() {
        // Routes are reported only while the callback is active; the device added after
        // DeactivateCallback below is not reported.
        router.ActivateCallback();
        idle();
        MediaRouter.RouteInfo route = addDevice("dev-1", MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE);
        // The 1 in the reported fields matches PLAYBACK_VOLUME_VARIABLE, as passed to addDevice.
        assertEquals("ChromecastRouter.OnRouteAdded(9, dev-1, Living room, Cast Model, 1.36, Ready to cast, 1, false, true)", last("ChromecastRouter.OnRouteAdded("));
        MediaRouter.getInstance(activity).changeRoute(route, "Casting");
        assertEquals("ChromecastRouter.OnRouteChanged(9, dev-1, Casting, 1)", last("ChromecastRouter.OnRouteChanged("));
        // GetAllActiveDevices reports the known route again, so OnRouteAdded now counts two.
        router.GetAllActiveDevices();
        idle();
        assertEquals(2, EngineLog.calls("ChromecastRouter.OnRouteAdded(").size());

        // Playing on dev-1 launches dev-1-session-1, succeeds with 0 and selects the route. The
        // state then reads 2, 3 after a pause and 1 after a stop.
        assertEquals("ChromecastRouter.OnStartVideoSuccessed(9, dev-1, dev-1-session-1, 0)", play("dev-1", "https://media.example/v.ts"));
        assertTrue(route.isSelected());
        assertEquals("ChromecastRouter.OnVideoPlayerStateUpdated(9, dev-1, 2)", last("ChromecastRouter.OnVideoPlayerStateUpdated("));

        assertTrue(router.PauseVideo());
        idle();
        assertEquals("ChromecastRouter.OnVideoPlayerStateUpdated(9, dev-1, 3)", last("ChromecastRouter.OnVideoPlayerStateUpdated("));
        // Pausing again while already paused returns false.
        assertFalse(router.PauseVideo());
        assertTrue(router.ResumeVideo());
        idle();
        // After resuming and seeking to 60000, UpdateStatus reports state 2 again.
        router.SetVideoPosition(60000);
        router.UpdateStatus();
        idle();
        assertEquals("ChromecastRouter.OnVideoPlayerStateUpdated(9, dev-1, 2)", last("ChromecastRouter.OnVideoPlayerStateUpdated("));
        // With variable volume, the level set is the level read back.
        assertTrue(router.SetVolume(0.25));
        assertEquals(0.25, router.GetVolume(), 0.0001);
        assertTrue(router.StopVideo());
        idle();
        assertEquals("ChromecastRouter.OnVideoPlayerStateUpdated(9, dev-1, 1)", last("ChromecastRouter.OnVideoPlayerStateUpdated("));
        // A stop with nothing playing returns false.
        assertFalse(router.StopVideo());

        // Resuming with the device's current session id succeeds. The same id on another device id
        // is refused at once.
        assertTrue(router.ResumeSession("dev-1", "dev-1-session-1", ""));
        idle();
        assertEquals("ChromecastRouter.OnResumeSessionCompleted(9, dev-1, dev-1-session-1, true)", last("ChromecastRouter.OnResumeSessionCompleted("));
        assertFalse(router.ResumeSession("dev-2", "dev-1-session-1", ""));

        // Stopping the active session clears the session id and disconnects every client, yet
        // sends no OnActiveSessionInvalidated. A second stop returns false.
        assertTrue(router.StopActiveSession());
        idle();
        assertNull(device(route).getSessionId());
        assertEquals(0, connectedClients(route));
        assertNull(last("ChromecastRouter.OnActiveSessionInvalidated("));
        assertFalse(router.StopActiveSession());

        // Removing the route is reported. After DeactivateCallback, a new device is not, so
        // OnRouteAdded stays at two.
        MediaRouter.getInstance(activity).removeRoute(route);
        assertEquals("ChromecastRouter.OnRouteRemoved(9, dev-1)", last("ChromecastRouter.OnRouteRemoved("));
        router.DeactivateCallback();
        idle();
        addDevice("dev-3", MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE);
        assertEquals(2, EngineLog.calls("ChromecastRouter.OnRouteAdded(").size());
    }

    @Test
    public void aSelectedRouteGetsANewPlayerAndAFailedLoadIsReported() {
        router.ActivateCallback();
        idle();
        // With fixed volume, SetVolume returns false and GetVolume gives -1.
        MediaRouter.RouteInfo route = addDevice("dev-1", MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED);
        assertEquals("ChromecastRouter.OnStartVideoSuccessed(9, dev-1, dev-1-session-1, 0)", play("dev-1", "https://media.example/v.ts"));
        assertFalse(router.SetVolume(0.5));
        assertEquals(-1.0, router.GetVolume(), 0.0);

        // The same device again joins the running session.
        assertEquals("ChromecastRouter.OnStartVideoSuccessed(9, dev-1, dev-1-session-1, 0)", play("dev-1", "https://media.example/w.ts"));

        router.StopActiveSession();
        idle();
        // The route stays selected, so the next request makes a player at once and launches anew.
        assertTrue(route.isSelected());
        // The rtsp URL makes the load fail after the launch. OnStartVideoFailed is reported while
        // the device already holds dev-1-session-2.
        assertEquals("ChromecastRouter.OnStartVideoFailed(9, dev-1)", play("dev-1", "rtsp://media.example/v"));
        assertEquals("dev-1-session-2", device(route).getSessionId());
    }

    @Test
    public void sessionsResumeOnlyWithTheirIdAndOutdatedOnesAreStopped() {
        router.ActivateCallback();
        idle();
        MediaRouter.RouteInfo route = addDevice("dev-1", MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE);
        play("dev-1", "https://media.example/v.ts");

        // An empty session id and an id other than the running one both end in
        // OnResumeSessionCompleted with false, echoing the id given.
        router.ResumeSession("dev-1", "", "");
        idle();
        assertEquals("ChromecastRouter.OnResumeSessionCompleted(9, dev-1, , false)", last("ChromecastRouter.OnResumeSessionCompleted("));
        router.ResumeSession("dev-1", "dev-1-session-7", "");
        idle();
        assertEquals("ChromecastRouter.OnResumeSessionCompleted(9, dev-1, dev-1-session-7, false)", last("ChromecastRouter.OnResumeSessionCompleted("));

        // A stop request naming another device leaves the session alone.
        router.StopOutdatedSession("dev-9", "dev-1-session-1", "");
        idle();
        assertEquals("dev-1-session-1", device(route).getSessionId());
        // Matching device and session ends the session but leaves one client connected, whereas
        // StopActiveSession leaves none.
        router.StopOutdatedSession("dev-1", "dev-1-session-1", "");
        idle();
        assertNull(device(route).getSessionId());
        assertEquals(1, connectedClients(route));
        // The current player learns that its receiver went away.
        assertEquals(Arrays.asList("ChromecastRouter.OnActiveSessionInvalidated(9, dev-1)"), EngineLog.calls("ChromecastRouter.OnActiveSessionInvalidated("));
    }
}
