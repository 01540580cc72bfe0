/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): a plain player. It decodes nothing:
 * it keeps play-when-ready and the position, which moves on with the clock while it plays (ready
 * and play-when-ready), and after prepare reports buffering, then ready, to its listeners on the
 * main looper, as it does repeat mode changes; video output has nothing to show; stop makes it
 * idle and release ends it.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new ArrayList<>();
    private boolean mPlayWhenReady = false;
    private int mPlaybackState = STATE_IDLE;
    private long mPosition = 0;
    private long mPositionTime = 0;
    private boolean mIsReleased = false;

    public void addListener(Player.EventListener listener) {
        // The same listener added twice hears each event twice; ExoPlayer keeps a set.
        mListeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void clearVideoSurface() {
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        checkNotReleased();
        if (resetPosition)
            setPosition(0);
        setPlaybackState(STATE_BUFFERING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackState == STATE_BUFFERING)
                    setPlaybackState(STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        checkNotReleased();
        if (mPlayWhenReady == playWhenReady)
            return;
        setPosition(getCurrentPosition());
        mPlayWhenReady = playWhenReady;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void seekTo(long positionMs) {
        checkNotReleased();
        setPosition(positionMs);
        for (final Player.EventListener listener : new ArrayList<>(mListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSeekProcessed();
                }
            });
    }

    public long getCurrentPosition() {
        if (mPlayWhenReady && mPlaybackState == STATE_READY)
            return mPosition + SystemClock.elapsedRealtime() - mPositionTime;
        return mPosition;
    }

    /** Nothing is decoded, so the length of the media stays unknown. */
    public long getDuration() {
        return C.TIME_UNSET;
    }

    public void setRepeatMode(final int repeatMode) {
        // Listeners hear every call, even with the mode unchanged; ExoPlayer reports only a
        // change. The mode is not kept.
        for (final Player.EventListener listener : new ArrayList<>(mListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRepeatModeChanged(repeatMode);
                }
            });
    }

    public void stop() {
        checkNotReleased();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        mIsReleased = true;
        mListeners.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void checkNotReleased() {
        if (mIsReleased)
            throw new IllegalStateException("Player is released");
    }

    private void setPlaybackState(int playbackState) {
        if (mPlaybackState == playbackState)
            return;
        setPosition(getCurrentPosition());
        mPlaybackState = playbackState;
        notifyState();
    }

    /** The position from now on; it moves on from here while the player plays. */
    private void setPosition(long position) {
        mPosition = position;
        mPositionTime = SystemClock.elapsedRealtime();
    }

    private void notifyState() {
        final boolean playWhenReady = mPlayWhenReady;
        final int playbackState = mPlaybackState;
        for (final Player.EventListener listener : new ArrayList<>(mListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            });
    }
}
