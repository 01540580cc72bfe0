/*
 * A single Robolectric test starts the app the way a launcher does and checks the start sequence.
 * It checks the application class and one engine create call, then the surface views and main
 * layout, then the notification channel, and finally one call each for the activity's engine
 * create, start and resume hooks.
 */
package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.sybedor.activtv.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentStartsTheAppAndTheEngine() {
        // The launch intent is resolved through the package manager, so this only passes if the
        // manifest declares MainActivity as the launcher entry for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tv.sybedor.activtv");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, which is when each engine hook below must have
        // fired.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MediaAppApplication);
        assertEquals(1, EngineLog.calls("MediaAppApplication.NativeOnCreate(").size());
        // The logged call must carry two integers and then at least one more character of
        // arguments.
        assertTrue(EngineLog.calls("MediaAppApplication.NativeOnCreate(").get(0).matches("MediaAppApplication.NativeOnCreate\\(\\d+, \\d+, .+\\)"));

        assertTrue(activity.findViewById(R.id.openGLView) instanceof SurfaceView);
        assertTrue(activity.getVideoView() instanceof SurfaceView);
        // getMainLayout() must return the same view that the mainLayout id finds.
        assertEquals(activity.findViewById(R.id.mainLayout), activity.getMainLayout());

        assertEquals(1, EngineLog.calls("MainActivity.NativeOnCreate(").size());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel whose id equals the package name must exist after startup, with this display
        // name.
        assertEquals("Все уведомления", notifications.getNotificationChannel("tv.sybedor.activtv").getName().toString());
        // Start and resume hooks each fire exactly once during setup().
        assertEquals(1, EngineLog.calls("MainActivity.NativeOnStart(").size());
        assertEquals(1, EngineLog.calls("MainActivity.NativeOnResume(").size());
    }
}
