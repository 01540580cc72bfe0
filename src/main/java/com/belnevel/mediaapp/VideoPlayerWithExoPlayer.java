/*
 * Wraps an ExoPlayer SimpleExoPlayer for native code, which is identified by the handle in
 * mCppPointer and learns of player events through the native On... methods. Video goes to the
 * activity's SurfaceView when createVideoOutput gets a negative handle, or else to a
 * SurfaceTexture on a GL texture that the caller latches with updateTexture and maps with
 * getTextureMatrix. The expected order is construct, setCppPointer, createVideoOutput, prepare and
 * play, with pause, unpause and seekTo in between, and stop releasing the player, surfaces and
 * handle. Failures mostly return false or -1, or set mCurrentError for getError.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.belnevel.symphony.SymphonyActivity;

import java.io.IOException;

/**
 * One object receives the player, video and frame callbacks and forwards the relevant ones to
 * native code.
 */
public class VideoPlayerWithExoPlayer implements
		ExoPlayer.EventListener,
		SimpleExoPlayer.VideoListener,
		ExtractorMediaSource.EventListener,
		SurfaceTexture.OnFrameAvailableListener,
		VideoRendererEventListener
{
	private static final String LOG_TAG = "SymphonyJava";

	/**
	 * Codes read back through getError. play sets ERROR_WHILE_START_PLAYING, and createVideoOutput
	 * sets ERROR_CAN_NOT_CREATE_SURFACETEXTURE.
	 */
	private static final int ERROR_NO                           = 0;
	private static final int ERROR_CAN_NOT_OPEN_FILE            = 1;
	private static final int ERROR_WHILE_SET_DATA_SOURCE        = 2;
	private static final int ERROR_WHILE_PREPARE                = 3;
	private static final int ERROR_WHILE_START_PLAYING          = 4;
	private static final int ERROR_CAN_NOT_CREATE_SURFACETEXTURE = 10;
	private static final int ERROR_CAN_NOT_CREATE_SURFACE = 11;

	private SymphonyActivity mActivity = null;
	private SimpleExoPlayer mExoPlayer = null;

	/**
	 * Static, so all players in the process share one bandwidth estimate, which feeds both
	 * adaptive track selection and the media data source.
	 */
	private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

	private SurfaceTexture mSurfaceTexture = null;
	private Surface mSurface = null;
	private SurfaceView mSurfaceView = null;
	private Uri mVideoUri = null;

	private int mCurrentError = ERROR_NO;
	/**
	 * Last rectangle passed to setVideoRect. Because these start at zero, a first request of 0, 0,
	 * 0, 0 counts as unchanged.
	 */
	private int mViewLeft = 0;
	private int mViewTop = 0;
	private int mViewRight = 0;
	private int mViewBottom = 0;
	/**
	 * Last seek target in milliseconds; when it is non-zero, prepare keeps the player position
	 * instead of resetting it.
	 */
	private int mLastSeekPosition = 0;

	private boolean mCanPrintExceptions = false;
	/**
	 * Set on the first STATE_READY so that OnPrepared fires once per instance.
	 */
	private boolean mIsPrepared = false;

	/**
	 * Handle passed back into each native callback. Zero means no handle is attached, and listener
	 * callbacks then skip their native calls.
	 */
	private long mCppPointer = 0;

	public VideoPlayerWithExoPlayer(Activity activity, String videoUri, boolean canPrintExceptions)
	{
		// Uri.parse does not validate the string.
		mVideoUri = Uri.parse(videoUri);
		mCanPrintExceptions = canPrintExceptions;
		mIsPrepared = false;

		mCurrentError = ERROR_NO;
		// The cast makes a SymphonyActivity a precondition: any other Activity throws
		// ClassCastException here, outside the try block.
		mActivity = (SymphonyActivity)activity;

		try
		{
			// Needs 5000 ms buffered before switching up, switches down only while under 25000 ms
			// is buffered, keeps 25000 ms when discarding, and uses 75% of the measured bandwidth.
			AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(
					BANDWIDTH_METER, 5000, 25000,
					25000, 0.75f);

			mExoPlayer = ExoPlayerFactory.newSimpleInstance(activity, new DefaultTrackSelector(videoTrackSelectionFactory));

			mExoPlayer.addListener(this);
			mExoPlayer.setVideoListener(this);
			mExoPlayer.setVideoDebugListener(this);
		}
		catch (Exception exception)
		{
			// On failure mExoPlayer stays null, and the methods that check it return false, 0 or
			// -1 instead of playing.
			if (mCanPrintExceptions)
			{
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Posts the layout change to the UI thread, because views may only be changed there, and
	 * returns true once posted, before the change applies. The size is right - left by bottom -
	 * top, so 100, 50, 740, 410 gives 640 by 360.
	 */
	private boolean applyRectToVideoView(int left, int top, int right, int bottom)
	{
		if (mActivity == null)
		{
			return false;
		}

		if (mSurfaceView == null)
		{
			return false;
		}

		final SurfaceView surfaceView = mSurfaceView;

		// resize and position the surface view on the UI thread
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(right - left, bottom - top);
				layoutParams.setMargins(left, top, right, bottom);
				surfaceView.setLayoutParams(layoutParams);
			}
		};

		mActivity.runOnUiThread(runnable);
		return true;
	}

	/**
	 * A negative glHandle selects the SurfaceView path; otherwise glHandle is taken as a GL
	 * texture name. On the SurfaceView path, true means the attach was posted to the UI thread,
	 * not that it has run, so isValidVideoOutput can be polled afterwards.
	 */
	public boolean createVideoOutput(int glHandle)
	{
		if (glHandle < 0)
		{
			if (mActivity == null)
			{
				return false;
			}

			if (mExoPlayer == null)
			{
				return false;
			}

			mSurfaceView = (SurfaceView) mActivity.getVideoView();
			if (mSurfaceView == null)
			{
				return false;
			}

			final SurfaceView surfaceView = mSurfaceView;
			final SimpleExoPlayer exoPlayer = mExoPlayer;

			// make the surface view visible and attach it to the player
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					surfaceView.setVisibility(View.VISIBLE);
					exoPlayer.setVideoSurfaceView(surfaceView);
				}
			};

			mActivity.runOnUiThread(runnable);
		}
		else
		{
			// The SurfaceTexture attaches to the GL context current on this thread, so this must
			// run on the GL thread, and updateTexture must later run on that same thread.
			mSurfaceTexture = new SurfaceTexture(glHandle);
			mSurfaceTexture.setOnFrameAvailableListener(this);

			if (mSurfaceTexture == null)
			{
				if (mCanPrintExceptions)
				{
					Log.e(LOG_TAG, "SurfaceTexture creation FAILED, surfaceTexture = null");
				}
				mCurrentError = ERROR_CAN_NOT_CREATE_SURFACETEXTURE;
				return false;
			}

			// The player renders into this Surface wrapping the texture; stop releases both the
			// Surface and the texture.
			mSurface = new Surface(mSurfaceTexture);
			mExoPlayer.setVideoSurface(mSurface);
		}

		return true;
	}

	/**
	 * Call before the player becomes ready, since onPlayerStateChanged sends OnPrepared only once
	 * and only to a non-zero handle.
	 */
	public void setCppPointer(long cppPointer)
	{
		mCppPointer = cppPointer;
	}

	public int getError()
	{
		return mCurrentError;
	}

	/**
	 * Milliseconds. The int cast wraps only beyond Integer.MAX_VALUE ms, about 24.8 days.
	 */
	public int getCurrentPosition()
	{
		if (mExoPlayer == null)
		{
			return 0;
		}
		return (int)mExoPlayer.getCurrentPosition();
	}

	/**
	 * A SurfaceView's Surface is created asynchronously after the view becomes visible, so this
	 * stays false until that surface is valid. On the texture path, only the SurfaceTexture's
	 * existence is checked.
	 */
	public boolean isValidVideoOutput()
	{
		if (mExoPlayer == null)
		{
			return false;
		}
		if ((mSurfaceTexture == null) && (mSurfaceView == null))
		{
			return false;
		}

		if (mSurfaceView != null)
		{
			if (mSurfaceView.getHolder() == null)
			{
				return false;
			}

			if (mSurfaceView.getHolder().getSurface() == null)
			{
				return false;
			}

			if (!mSurfaceView.getHolder().getSurface().isValid())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * resetPosition is true only when no seek was recorded, so a seekTo made before prepare
	 * survives it: seekTo(3000) followed by prepare starts at 3000. Exceptions from
	 * buildMediaSource, such as an unsupported type, make this return false.
	 */
	public boolean prepare()
	{
		if (mExoPlayer == null)
		{
			return false;
		}

		try
		{
			MediaSource mediaSource = buildMediaSource(mVideoUri);
			mExoPlayer.prepare(mediaSource, mLastSeekPosition == 0, true);
			return true;
		}
		catch (Exception exception)
		{
			if (mCanPrintExceptions)
			{
				exception.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Starts playback, seeking first when the requested position differs from the current
	 * position by more than one second.
	 *
	 * @param milisecondsFromStart the position from which the video will start playing.
	 */
	public boolean play(int milisecondsFromStart)
	{
		if (mExoPlayer == null)
		{
			return false;
		}

		// Applies the rectangle stored by setVideoRect, which may have been set before the view
		// existed.
		if (mSurfaceView != null)
		{
			applyRectToVideoView(mViewLeft, mViewTop, mViewRight, mViewBottom);
		}

		try
		{
			// Example: a position of 5000 and a request of 5800 give a difference of 800, so
			// there is no seek. A request of 6500 gives 1500, so it seeks.
			if (Math.abs(mExoPlayer.getCurrentPosition() - milisecondsFromStart) > 1000)
			{
				mLastSeekPosition =  milisecondsFromStart;
				mExoPlayer.seekTo(milisecondsFromStart);
			}

			// playWhenReady starts playback once the player is ready, so a call made before
			// preparation completes only arms it.
			mExoPlayer.setPlayWhenReady(true);
		}
		catch (Exception exception)
		{
			if (mCanPrintExceptions)
			{
				exception.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_START_PLAYING;
		}

		// True is returned even after an exception; that failure shows only through getError.
		return true;
	}

	/**
	 * Only clears playWhenReady, so the player keeps its buffer and position and unpause resumes
	 * from there. Returns false only when there is no player or an exception occurs.
	 */
	public boolean pause()
	{
		if (mExoPlayer == null)
		{
			return false;
		}
		else {
			try
			{
				if (mExoPlayer.getPlayWhenReady() == true)
				{
					mExoPlayer.setPlayWhenReady(false);
				}
				return true;
			}
			catch (Exception exception)
			{
				if (mCanPrintExceptions)
				{
					exception.printStackTrace();
				}
				return false;
			}
		}
	}

	public boolean unpause()
	{
		if (mExoPlayer == null)
		{
			return false;
		}
		else {
			try
			{
				if (mExoPlayer.getPlayWhenReady() == false)
				{
					mExoPlayer.setPlayWhenReady(true);
				}
				return true;
			}
			catch (Exception exception)
			{
				if (mCanPrintExceptions)
				{
					exception.printStackTrace();
				}
				return false;
			}
		}
	}

	/**
	 * mLastSeekPosition is updated only after seekTo returns without throwing; that value decides
	 * whether prepare resets the position.
	 */
	public void seekTo(int milisecondsFromStart)
	{
		if (mExoPlayer != null)
		{
			try
			{
				mExoPlayer.seekTo(milisecondsFromStart);
				mLastSeekPosition = milisecondsFromStart;
			}
			catch (Exception exception) {
				if (mCanPrintExceptions) {
					exception.printStackTrace();
				}
			}
		}
	}

	public int getDuration()
	{
		if (mExoPlayer != null)
		{
			// An unknown duration is -1, as with no player; a longer one than an int holds is
			// capped.
			long duration = mExoPlayer.getDuration();
			return (duration == C.TIME_UNSET) ? -1 : (int)Math.min(duration, Integer.MAX_VALUE);
		}
		return -1;
	}

	/**
	 * The steps run in order: stop, detach the surface, then release. The Surface and then the
	 * SurfaceTexture are released after the player, and only then is native code told. mActivity
	 * and mCppPointer are cleared even when no player exists, so later callbacks skip native calls.
	 */
	public void stop()
	{
		if (mExoPlayer != null)
		{
			mExoPlayer.stop();
			mExoPlayer.clearVideoSurface();
			mExoPlayer.release();

			if (mSurface != null)
			{
				mSurface.release();
			}

			if (mSurfaceTexture != null)
			{
				mSurfaceTexture.release();
			}

			mExoPlayer = null;
			mSurface = null;
			mSurfaceTexture = null;
			mSurfaceView = null;

			OnMediaPlayerReleased(mCppPointer);
		}

		mActivity = null;
		mCppPointer = 0;
	}

	/**
	 * Latches the newest frame into the GL texture and must run on the thread whose GL context the
	 * SurfaceTexture was created on. Exceptions are swallowed.
	 */
	public void updateTexture()
	{
		if (mSurfaceTexture != null)
		{
			try
			{
				mSurfaceTexture.updateTexImage();
			}
			catch (Exception exception)
			{
				if (mCanPrintExceptions)
				{
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * mtx must hold exactly 16 floats, the 4x4 matrix for the frame most recently latched by
	 * updateTexture. It is left untouched when there is no SurfaceTexture.
	 */
	public void getTextureMatrix(float[] mtx)
	{
		if (mSurfaceTexture != null)
		{
			mSurfaceTexture.getTransformMatrix(mtx);
		}
	}

	public boolean setVideoRect(int left, int top, int right, int bottom)
	{
		// Stores the new rectangle even when it cannot be applied yet. With no SurfaceView it
		// returns false, and play() applies the stored rectangle once the view exists.
		if (mViewLeft != left || mViewTop != top || mViewRight != right || mViewBottom != bottom)
		{
			mViewLeft = left;
			mViewTop = top;
			mViewRight = right;
			mViewBottom = bottom;

			if (!applyRectToVideoView(left, top, right, bottom))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Not stored, so the call is lost when there is no player. REPEAT_MODE_ALL replays the single
	 * source, so playback does not reach STATE_ENDED, and OnCompletion is not sent while looping.
	 */
	public void setIsLooped(boolean isLooped)
	{
		if (mExoPlayer != null)
		{
			if (isLooped)
			{
				mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
			}
			else
			{
				mExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
			}
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
	{
		// If mCppPointer is still zero at the first READY, mIsPrepared is set anyway, and
		// OnPrepared is never sent for this instance.
		if (playbackState == ExoPlayer.STATE_READY && mIsPrepared == false)
		{
			mIsPrepared = true;

			if (mCppPointer != 0)
			{
				OnPrepared(mCppPointer);
			}
		}
		// This callback also runs when playWhenReady changes while the player is ended, so
		// OnCompletion can arrive more than once.
		if (playbackState == ExoPlayer.STATE_ENDED)
		{
			if (mCppPointer != 0)
			{
				OnCompletion(mCppPointer);
			}
		}
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	/**
	 * The exception's detail is not passed on; native code gets -1 for both what and extra.
	 */
	@Override
	public void onPlayerError(ExoPlaybackException error) {

		if (mCanPrintExceptions)
		{
			error.printStackTrace();
		}
		if (mCppPointer != 0)
		{
			OnError(mCppPointer, -1, -1);
		}
	}

	@Override
	public void onPositionDiscontinuity(int reason) {

	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {

	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

	}

	@Override
	public void onSeekProcessed() {

	}

	/**
	 * Forwards only width and height; rotation and pixel aspect ratio are dropped.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
	{
		if (mCppPointer != 0)
		{
			OnVideoSizeChanged(mCppPointer, width, height);
		}
	}

	/**
	 * Seeking before prepare works because prepare keeps a recorded seek position.
	 */
	public boolean canSeekBeforePreparing()
	{
		return true;
	}

	@Override
	public void onVideoEnabled(DecoderCounters counters)
	{

	}

	@Override
	public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs)
	{

	}

	/**
	 * On each input format change the video output is detached and reattached, with the
	 * SurfaceView taking precedence over the texture Surface.
	 */
	@Override
	public void onVideoInputFormatChanged(Format format)
	{
		if (mExoPlayer != null)
		{
			mExoPlayer.clearVideoSurface();

			if (mSurfaceView != null)
			{
				mExoPlayer.setVideoSurfaceView(mSurfaceView);
			}
			else if (mSurfaceTexture != null)
			{
				mExoPlayer.setVideoSurface(mSurface);
			}
		}
	}

	@Override
	public void onDroppedFrames(int count, long elapsedMs)
	{

	}

	@Override
	public void onVideoDisabled(DecoderCounters counters) {

	}

	@Override
	public void onRenderedFirstFrame()
	{

	}

	@Override
	public void onRenderedFirstFrame(Surface surface)
	{

	}

	@Override
	public void onLoadError(IOException error) {

		if (mCanPrintExceptions) {
			error.printStackTrace();
		}

		if (mCppPointer != 0) {
			OnError(mCppPointer, -1, -1);
		}
	}

	/**
	 * updateTexImage is not called here: this callback can arrive on any thread, and latching must
	 * happen on the texture's GL thread through updateTexture.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture texture)
	{
		if (mCppPointer != 0)
		{
			OnBufferChanged(mCppPointer);
		}
	}

	/**
	 * Chooses the source by the content type Util infers from the URI path: a path ending in .mpd
	 * gives DASH, .m3u8 gives HLS, .ism gives SmoothStreaming, and anything else gives TYPE_OTHER,
	 * which the extractor source handles. The media factory reports transfers to BANDWIDTH_METER,
	 * while the manifest factory has no meter, so manifest downloads do not move the estimate. The
	 * default case throws IllegalStateException, which prepare catches.
	 */
	private MediaSource buildMediaSource(Uri uri)
	{
		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mActivity, "MediaApp", BANDWIDTH_METER);
		DefaultDataSourceFactory manifestDataSourceFactory = null;
		int type = Util.inferContentType(uri, null);
		if (type == C.TYPE_DASH || type == C.TYPE_SS)
		{
			manifestDataSourceFactory = new DefaultDataSourceFactory(mActivity, "MediaApp");
		}
		switch (type)
		{
			case C.TYPE_DASH:
				return new DashMediaSource.Factory(
						new DefaultDashChunkSource.Factory(dataSourceFactory),
						manifestDataSourceFactory).createMediaSource(uri);
			case C.TYPE_SS:
				return new SsMediaSource.Factory(
						new DefaultSsChunkSource.Factory(dataSourceFactory),
						manifestDataSourceFactory).createMediaSource(uri);
			case C.TYPE_HLS:
				return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			case C.TYPE_OTHER:
				return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
			default:
			{
				throw new IllegalStateException("Unsupported type: " + type);
			}
		}
	}

	/**
	 * Native callbacks; each one receives the handle set through setCppPointer.
	 */
	private native void OnBufferChanged(long cppPointer);

	private native void OnCompletion(long cppPointer);

	private native void OnError(long cppPointer, int what, int extra);

	private native void OnMediaPlayerReleased(long cppPointer);

	private native void OnPrepared(long cppPointer);

	private native void OnSeekComplete(long cppPointer);

	private native void OnVideoSizeChanged(long cppPointer, int width, int height);
}
