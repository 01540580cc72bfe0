/*
 * Wraps an Android MediaPlayer that decodes a video into a SurfaceTexture built on a
 * caller-supplied GL texture, and forwards player and frame events to a native object through the
 * pointer given to setCppPointer. The source is an asset or an http URL. The expected order is
 * constructor, setCppPointer, createVideoOutput, prepare, and then play once the native side has
 * received OnPrepared. Each new frame triggers OnBufferChanged, after which updateTexture and
 * getTextureMatrix let the renderer sample it. Failures are recorded as ERROR_* codes read through
 * getError, and a null mMediaPlayer makes the control methods return false, 0 or -1.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Video player based on MediaPlayer with SurfaceTexture video output.
 */
public class VideoPlayerWithSurface implements MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnInfoListener,
SurfaceTexture.OnFrameAvailableListener {

	/**
	 * On failure the constructor either returns before creating a player or releases and clears
	 * it, setting mCurrentError in both cases, so callers must check getError before going on. For
	 * an http name no asset is opened and the URL goes straight to the player.
	 */
	public VideoPlayerWithSurface(Activity activity, String videoAssetName, boolean canPrintExceptions)
	{
		mCanPrintExceptions = canPrintExceptions;
		mCurrentError = ERROR_NO;
		mActivity = activity;
		AssetFileDescriptor assetFileDescriptor = null;
		boolean fileExists = true;

		// Names not starting with "http" are opened from the assets
		if ( HTTP_STRING.compareTo(videoAssetName.substring(0,4)) != 0)
		{
			try {
				assetFileDescriptor = mActivity.getAssets().openFd(videoAssetName);
			} catch (IOException e) {
				fileExists = false;
				if ( mCanPrintExceptions )
				{
					e.printStackTrace();
				}
			}

			// A null descriptor without an exception is treated like a failed open, so the later
			// setDataSource never sees a null descriptor.
			if ( fileExists && assetFileDescriptor == null )
			{
				if ( mCanPrintExceptions )
				{
					Log.w( LOG_TAG, String.format( "openFd( %s ) return null", videoAssetName ) );
				}
				fileExists = false;
			}	
		}

		if ( fileExists == false )
		{
			mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
			return;
		}

		mMediaPlayer = new MediaPlayer();

		// Listeners are attached before setDataSource so every player event from here on reaches
		// this object.
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnInfoListener(this);

		try {
			// This is the same prefix test as above, so this branch runs only on the asset path,
			// where the checks above guarantee a non-null descriptor.
			if ( HTTP_STRING.compareTo(videoAssetName.substring(0,4)) != 0)
			{
				// Offset and length select the asset's byte range within the file the descriptor
				// points into.
				mMediaPlayer.setDataSource( 
						assetFileDescriptor.getFileDescriptor(), 
						assetFileDescriptor.getStartOffset(), 
						assetFileDescriptor.getLength() 
						);
			}
			else
			{
				mMediaPlayer.setDataSource( videoAssetName );
			}
		} catch (Exception e) {
			mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
			if ( mCanPrintExceptions )
			{
				e.printStackTrace();
			}
			// Releasing and dropping the player makes the object inert.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		// The player keeps its own copy of the descriptor, so the asset's one is closed here.
		try {
			if ( assetFileDescriptor != null )
			{
				assetFileDescriptor.close();
			}
		} catch (IOException e) {
		}

	}
	
	/**
	 * The id must name an external GL texture, and updateTexture must later run on the thread
	 * whose GL context owns it. This returns false without side effects when the constructor
	 * failed; on success the player renders into mSurface.
	 */
	public boolean createVideoOutput(int videoTextureId)
	{
		if ( mMediaPlayer == null )
		{
			return false;
		}
		
		mSurfaceTexture = new SurfaceTexture(videoTextureId);
		// Registering as frame listener is what makes onFrameAvailable, and so OnBufferChanged,
		// fire for each decoded frame.
		mSurfaceTexture.setOnFrameAvailableListener(this);
		
		if ( mSurfaceTexture != null )
		{
			mSurface = new Surface(mSurfaceTexture);			
			if ( mSurface != null )
			{
				mMediaPlayer.setSurface(mSurface);				
			}
			else
			{
				if ( mCanPrintExceptions )
				{
					Log.e( LOG_TAG, "Surface creation FAILED, mSurface = null" );						
				}
				mCurrentError = ERROR_CAN_NOT_CREATE_SURFACE;
				mSurfaceTexture = null;
				return false;
			}
		}
		else
		{
			if ( mCanPrintExceptions )
			{
				Log.e( LOG_TAG, "SurfaceTexture creation FAILED, surfaceTexture = null" );						
			}
			mCurrentError = ERROR_CAN_NOT_CREATE_SURFACETEXTURE;
			return false;				
		}
		
		return true;
	}

	/**
	 * Save pointer to the native counterpart
	 * @param pointer
	 */
	public void setCppPointer (long pointer)
	{
		// Zero means no native receiver, and the forwarding listeners skip their native call while
		// it is zero.
		mCppPointer = pointer;
	}

	/**
	 * Get current error (one of the ERROR_* codes)
	 * @return error code. 0 - if no error
	 */
	public int getError ()
	{
		// mCurrentError is reset to ERROR_NO only in the constructor, so this returns the latest
		// failure recorded since then.
		return mCurrentError;
	}

	/**
	 * 
	 * @return current video position
	 */
	public int getCurrentPosition()
	{
		if ( mMediaPlayer == null )
		{
			return 0;
		}

		return ( mMediaPlayer.getCurrentPosition() );
	}

	/**
	 * check that mSurfaceTexture != null
	 * @return mSurfaceTexture != null
	 */
	public boolean isValidVideoOutput()
	{
		// This becomes true after a successful createVideoOutput and stays true until stop
		// releases the texture.
		return (mSurfaceTexture != null);
	}

	/**
	 * 
	 * @return true, if prepare started well
	 * @return false, if error
	 */
	public boolean prepare()
	{
		if ( mMediaPlayer == null )
		{
			return false;
		}

		try {
			// prepareAsync returns at once and readiness arrives later through onPrepared, so play
			// must wait until the player is prepared.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			if ( mCanPrintExceptions )
			{
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_PREPARE;
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @return true, if play started well
	 * @return false, if error during play
	 */
	public boolean play(int position, boolean looped)
	{
		if ( mMediaPlayer == null )
		{
			return false;
		}

		mIsLooped = looped;
		// Looping is set before start so the first pass already honours it; the flag is also kept
		// in mIsLooped.
		mMediaPlayer.setLooping(mIsLooped);

		// The position is in milliseconds, and zero or negative skips the seek. seekTo is
		// asynchronous, so start runs while the seek may still be pending, and onSeekComplete
		// reports when it lands.
		if (position > 0) {
			mMediaPlayer.seekTo(position);
		}
		
		try {
			mMediaPlayer.start();
		} catch (Exception e) {
			if ( mCanPrintExceptions )
			{
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_START_PLAYING;
			return false;
		}

		return true;
	}

	/**
	 * Pause playing video
	 * @return true if pausing video was successful
	 */
	public boolean pause()
	{
		if ( mMediaPlayer != null )
		{
			try {
				// A pause failure is logged but leaves mCurrentError unchanged.
				mMediaPlayer.pause();
			} catch (Exception e) {
				if ( mCanPrintExceptions )
				{
					e.printStackTrace();
				}
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Unpause playing video
	 * @return true if unpausing video was successful
	 */
	public boolean unpause()
	{
		if ( mMediaPlayer != null )
		{
			try {
				// start resumes from the paused position, and unlike play this changes neither
				// looping nor position.
				mMediaPlayer.start();
			} catch (Exception e) {
				if ( mCanPrintExceptions )
				{
					e.printStackTrace();
				}
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Seek to new position
	 * @param newPos new position
	 */
	public void seekTo( int newPos )
	{
		if ( mMediaPlayer != null )
		{
			try {
				
				if ( mCanPrintExceptions )
				{
					// This logs the position before the seek together with the duration.
					Log.w( LOG_TAG, String.format( "seekTo( ), newPos = %d, duration = %d ", mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration() ) );
				}
				
				mMediaPlayer.seekTo( newPos );
			} catch (Exception e) {
				if ( mCanPrintExceptions )
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public int getDuration()
	{
		if ( mMediaPlayer != null )
		{
			return mMediaPlayer.getDuration();
		}
		// -1 marks that no player exists.
		return -1;
	}


	/** 
	 * Stop playing and release reference to MediaPlayer
	 */
	public void stop()
	{
		if ( mMediaPlayer != null )
		{
			// Listeners are cleared first so reset and release cannot call back into this object.
			// The output is also detached before the player is torn down.
			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnSeekCompleteListener(null);
			mMediaPlayer.setOnVideoSizeChangedListener(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnInfoListener(null);
			mMediaPlayer.setSurface(null);

			mMediaPlayer.reset();

			mMediaPlayer.release();
			mMediaPlayer = null;

			// The native side is told of the release before mCppPointer is zeroed at the end of
			// this method.
			OnMediaPlayerReleased( mCppPointer );
		}
		
		// The Surface is released before the SurfaceTexture it wraps, and both are nulled so a
		// second stop does nothing.
		if ( mSurface != null )
		{
			mSurface.release();
			mSurface = null;
		}

		if ( mSurfaceTexture != null )
		{
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}

		mActivity = null;
		mCppPointer = 0;
	}

	/**
	 * Call updateTexImage of SurfaceTexture 
	 */
	public void updateTexture()
	{
		if ( mSurfaceTexture != null )
		{
			try {
				// This latches the newest decoded frame into the texture given to
				// createVideoOutput; an exception, such as a call from the wrong GL thread, is
				// only logged.
				mSurfaceTexture.updateTexImage();
			} catch (Exception e) {
				if ( mCanPrintExceptions )
				{
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * get transform matrix from SurfaceTexture to current texture coordinates
	 * @param  mtx where to apply matrix
	 */
	public void getTextureMatrix( float[] mtx )
	{
		if ( mSurfaceTexture != null )
		{
			// mtx needs room for 16 floats, the 4x4 matrix for the frame last latched by
			// updateTexture. It is left untouched when there is no output.
			mSurfaceTexture.getTransformMatrix(mtx);
		}
	}
	
	
	/**
	 * @return current Surface, that is created 
	 */
	public Surface getSurface()
	{
		return mSurface;
	}

	//============	
	// Implementation of MediaPlayer listeners
	@Override
	public void onPrepared(MediaPlayer player) 
	{
		if ( mCppPointer != 0 )
		{
			OnPrepared( mCppPointer );
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		boolean handled = false;

		if ( mCppPointer != 0 )
		{
			// Returning true marks the error as handled, so MediaPlayer will not follow it with
			// onCompletion. Without a native pointer, false is returned and onCompletion follows.
			OnError( mCppPointer, what, extra );
			handled = true;
		}

		return handled;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		if ( mCppPointer != 0 )
		{
			OnCompletion( mCppPointer );			
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
		if ( mCanPrintExceptions )
		{
			Log.w( LOG_TAG, String.format( "onSeekComplete, currentPosition = %d, duration = %d", mp.getCurrentPosition(), mp.getDuration() ) );
		}
		
		if ( mCppPointer != 0 )
			OnSeekComplete( mCppPointer );
	}
	
	@Override
	public void onVideoSizeChanged( MediaPlayer mp, int width, int height ) {

		if ( mCppPointer != 0 )
			OnVideoSizeChanged( mCppPointer, width, height );
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		
		if ( mCanPrintExceptions )
		{
			Log.w( LOG_TAG, String.format("OnInfo: what = %d, extra = %d", what, extra) );	
		}

		// Every info event is reported as handled; it is only logged and never forwarded.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		if ( mCanPrintExceptions )
		{		
			Log.w( LOG_TAG, String.format("onBufferingUpdate: Precent = %d", percent) );
		}
	}
	
	@Override
	public void onFrameAvailable( SurfaceTexture surfaceTexture )
	{
		// This only signals that a frame is ready; the frame becomes visible in the texture when
		// updateTexture latches it.
		if ( mCppPointer != 0 )
			OnBufferChanged( mCppPointer );
	}

	/**
	 * Each native method takes the pointer stored by setCppPointer so native code can reach its
	 * counterpart.
	 */
	private native void OnPrepared( long cppPointer );
	private native void OnError( long cppPointer, int what, int extra );
	private native void OnCompletion( long cppPointer );
	private native void OnSeekComplete( long cppPointer );
	private native void OnMediaPlayerReleased( long cppPointer );
	private native void OnBufferChanged( long cppPointer );
	private native void OnVideoSizeChanged( long cppPointer, int width, int height );
	
	private Activity				mActivity;
	private MediaPlayer 			mMediaPlayer;
	private SurfaceTexture			mSurfaceTexture;
	private Surface					mSurface;
	private int						mCurrentError;
	private boolean					mCanPrintExceptions;
	/**
	 * Set by play and used only for setLooping.
	 */
	private boolean					mIsLooped;
	private long					mCppPointer;

	private static final String LOG_TAG = "SymphonyJava";
	private static final int ERROR_NO = 0;
	private static final int ERROR_CAN_NOT_OPEN_FILE = 1;
	private static final int ERROR_WHILE_SET_DATA_SOURCE = 2;
	private static final int ERROR_WHILE_PREPARE = 3;
	private static final int ERROR_WHILE_START_PLAYING = 4;
	/**
	 * Codes 10 and 11 come from createVideoOutput, apart from the 1 to 4 range used for opening
	 * and playback.
	 */
	private static final int ERROR_CAN_NOT_CREATE_SURFACETEXTURE  = 10;
	private static final int ERROR_CAN_NOT_CREATE_SURFACE = 11;
	private static final String HTTP_STRING = "http";
}
