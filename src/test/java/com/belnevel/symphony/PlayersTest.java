/*
 * Drives each video player class under Robolectric through output creation, prepare, play, pause,
 * seek and stop, and checks the events it reports to the native engine. Every ShadowMediaPlayer
 * source claims 60 seconds of media with no preparation delay, and each created MediaPlayer is
 * collected so a test can inject errors into the one its player made. Events are read from
 * EngineLog and trimmed to the part after the class name and ".On"; main-looper idles let posted
 * callbacks run between steps.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnevel.mediaapp.EngineLog;
import com.belnevel.mediaapp.MainActivity;
import com.belnevel.mediaapp.VideoPlayerWithExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /** A caller whose video view is a TextureView, as the TextureView player needs. */
    public static class TextureActivity extends SymphonyActivity {
        /**
         * Root layout and its TextureView, built in onCreate and handed out below as the main
         * layout and video view.
         */
        private FrameLayout mMainLayout;
        private TextureView mVideoView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mMainLayout = new FrameLayout(this);
            mVideoView = new TextureView(this);
            // The TextureView is the layout's only child and is the view returned by getVideoView.
            mMainLayout.addView(mVideoView);
            setContentView(mMainLayout);
        }

        @Override
        public View getVideoView() {
            return mVideoView;
        }

        @Override
        public ViewGroup getMainLayout() {
            return mMainLayout;
        }

        @Override
        public void onEditTextRemoved() {
        }

        @Override
        public void onEditTextUnfocused() {
        }
    }

    /**
     * Each MediaPlayer the shadow creates, in creation order; JUnit builds a new test instance per
     * test, so get(0) is the first one made by that test's player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        // The provider ignores the source, so every data source reports a 60000 ms duration and a
        // 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The activity is built only after both shadow hooks are set.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns one class's logged engine calls with the prefix cut off;
     * "VideoPlayerWithView.OnPrepared(11)" becomes "Prepared(11)", since the prefix is the class
     * name plus the three characters ".On".
     */
    private static List<String> calls(String className) {
        List<String> calls = new ArrayList<>();
        for (String call : EngineLog.calls(className + ".On"))
            calls.add(call.substring(className.length() + 3));
        return calls;
    }

    // VideoPlayerWithView
    @Test
    public void playerWithViewPlaysIntoTheVideoView() {
        VideoPlayerWithView player = new VideoPlayerWithView(activity, "http://media.example/movie.mp4", true);
        player.setCppPointer(11);
        // Set before the output exists, the rectangle is applied when playing starts.
        assertFalse(player.setVideoRect(100, 50, 740, 410));
        assertTrue(player.createVideoOutput(0));
        assertTrue(player.isValidVideoOutput());
        assertTrue(player.prepare());
        idle();
        // Starting at 2000 ms seeks first, which reports the first SeekComplete; seekTo below
        // reports the second.
        assertTrue(player.play(2000, false));
        idle();
        // The rectangle 100,50 to 740,410 is 640 wide, and that width reaches the video view's
        // layout once play starts.
        assertEquals(640, activity.getVideoView().getLayoutParams().width);
        assertEquals(2000, player.getCurrentPosition());
        assertEquals(60000, player.getDuration());
        assertTrue(player.pause());
        assertTrue(player.unpause());
        player.seekTo(30000);
        idle();
        assertEquals(30000, player.getCurrentPosition());
        // A size change and a server-died error on the collected MediaPlayer are forwarded with
        // the pointer; the error arrives as 100, the value of MEDIA_ERROR_SERVER_DIED, with its
        // extra unchanged.
        player.onVideoSizeChanged(players.get(0), 1280, 720);
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, -1004);
        // stop releases the player and reports that as the last event.
        player.stop();
        assertEquals(Arrays.asList("Prepared(11)", "SeekComplete(11)", "SeekComplete(11)", "VideoSizeChanged(11, 1280, 720)",
                "Error(11, 100, -1004)", "MediaPlayerReleased(11)"), calls("VideoPlayerWithView"));
    }

    // VideoPlayerWithSurface
    @Test
    public void playerWithSurfacePlaysAnAssetIntoATexture() {
        // The source is a path inside the app's assets, opened at construction, so getError is 0
        // when it exists.
        VideoPlayerWithSurface player = new VideoPlayerWithSurface(activity, "IntegrationWithStart/start_1.9.10.apk", true);
        assertEquals(0, player.getError());
        player.setCppPointer(12);
        assertTrue(player.createVideoOutput(3));
        assertTrue(player.isValidVideoOutput());
        assertTrue(player.prepare());
        idle();
        assertTrue(player.play(0, false));
        // Idling past the 60-second duration lets playback run to its end, which reports
        // Completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Playing again with looping on sets looping on the same MediaPlayer.
        assertTrue(player.play(0, true));
        assertTrue(players.get(0).isLooping());
        player.stop();
        assertEquals(Arrays.asList("Prepared(12)", "Completion(12)", "MediaPlayerReleased(12)"), calls("VideoPlayerWithSurface"));
    }

    @Test
    public void missingOrUnreadableMediaSetsTheError() {
        // A missing asset gives error 1 in both the surface and the view player.
        assertEquals(1, new VideoPlayerWithSurface(activity, "videos/missing.mp4", false).getError());
        assertEquals(1, new VideoPlayerWithView(activity, "videos/missing.mp4", false).getError());
        VideoPlayerWithView noPlayer = new VideoPlayerWithView(activity, "videos/missing.mp4", false);
        // With no MediaPlayer made, neither output creation nor prepare succeeds.
        assertFalse(noPlayer.createVideoOutput(0));
        assertFalse(noPlayer.prepare());

        // Makes setting this URL as a data source throw IOException, which the player records as
        // error 2; prepare then fails and the duration reads -1.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("http://media.example/gone.mp4"), new IOException("gone"));
        VideoPlayerWithSurface broken = new VideoPlayerWithSurface(activity, "http://media.example/gone.mp4", false);
        assertEquals(2, broken.getError());
        assertFalse(broken.prepare());
        assertEquals(-1, broken.getDuration());
    }

    // VideoPlayerWithTextureView
    @Test
    public void playerWithTextureViewPlaysIntoTheCallersTextureView() {
        TextureActivity caller = Robolectric.buildActivity(TextureActivity.class).setup().get();
        TextureView view = (TextureView) caller.getVideoView();
        VideoPlayerWithTextureView player = new VideoPlayerWithTextureView(caller, "http://media.example/movie.mp4", true);
        player.setCppPointer(13);
        assertTrue(player.createVideoOutput(0));
        // The output counts as valid only once the caller's TextureView has a SurfaceTexture.
        assertFalse(player.isValidVideoOutput());
        view.setSurfaceTexture(new SurfaceTexture(4));
        assertTrue(player.isValidVideoOutput());
        assertTrue(player.prepare());
        idle();
        // Set after prepare, the rectangle 0,0 to 320,180 gives the view its 320 width once
        // playing starts.
        assertTrue(player.setVideoRect(0, 0, 320, 180));
        assertTrue(player.play(1000));
        idle();
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(1000, player.getCurrentPosition());
        assertTrue(player.pause());
        assertTrue(player.unpause());
        // A texture becoming available again mid-playback adds no event for the engine, as the
        // list below shows.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(5), 320, 180);
        player.stop();
        // stop removes the player's listener from the view.
        assertEquals(null, view.getSurfaceTextureListener());
        assertEquals(Arrays.asList("Prepared(13)", "SeekComplete(13)", "MediaPlayerReleased(13)"), calls("VideoPlayerWithTextureView"));
    }

    // VideoPlayerWithExoPlayer
    @Test
    public void exoPlayerPlaysIntoTheVideoViewAndReportsItsEvents() {
        VideoPlayerWithExoPlayer player = new VideoPlayerWithExoPlayer(activity, "http://media.example/live.m3u8", true);
        player.setCppPointer(14);
        assertTrue(player.createVideoOutput(-1));
        idle();
        assertTrue(player.prepare());
        idle();
        assertTrue(player.setVideoRect(0, 0, 1280, 720));
        assertTrue(player.play(3000));
        idle();
        // The video view is sized to the 1280-wide rectangle and made visible when playing starts.
        assertEquals(1280, activity.getVideoView().getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.getVideoView().getVisibility());
        assertEquals(3000, player.getCurrentPosition());
        // Position advances with the clock: 3000 plus 4 s is 7000; while paused it holds 7000 over
        // another 4 s; seeking to 9000 and running 1 s gives 10000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(7000, player.getCurrentPosition());
        assertTrue(player.pause());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(7000, player.getCurrentPosition());
        assertTrue(player.unpause());
        player.seekTo(9000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10000, player.getCurrentPosition());
        // The live stream has no known duration, reported as -1.
        assertEquals(-1, player.getDuration());
        player.setIsLooped(true);
        idle();
        // The listener methods are called directly: a size change is forwarded, an ended state is
        // reported as Completion, and a load error as Error(14, -1, -1).
        player.onVideoSizeChanged(1280, 720, 0, 1f);
        player.onPlayerStateChanged(true, com.google.android.exoplayer2.Player.STATE_ENDED);
        player.onLoadError(new IOException("lost"));
        player.stop();
        // After stop the position reads 0.
        assertEquals(0, player.getCurrentPosition());
        assertEquals(Arrays.asList("Prepared(14)", "VideoSizeChanged(14, 1280, 720)", "Completion(14)", "Error(14, -1, -1)",
                "MediaPlayerReleased(14)"), calls("VideoPlayerWithExoPlayer"));

        // Played to its end, a clip plays again from the start.
        VideoPlayerWithExoPlayer clip = new VideoPlayerWithExoPlayer(activity, "http://media.example/clip.mp4", false);
        assertTrue(clip.prepare());
        idle();
        assertTrue(clip.play(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(clip.play(0));
        assertEquals(0, clip.getCurrentPosition());
    }

    @Test
    public void exoPlayerPreparesEveryStreamTypeIntoATexture() {
        // Covers DASH, SmoothStreaming and HLS manifests plus a local file; with output 7 each
        // player has a valid output before prepare, and each must prepare.
        for (String uri : new String[] {"http://media.example/a.mpd", "http://media.example/b.ism/Manifest", "http://media.example/c.m3u8", "file:///sdcard/d.mp4"}) {
            VideoPlayerWithExoPlayer player = new VideoPlayerWithExoPlayer(activity, uri, false);
            assertTrue(player.createVideoOutput(7));
            assertTrue(player.isValidVideoOutput());
            assertTrue(uri, player.prepare());
            player.stop();
        }
    }
}
