/*
 * Plays a video from an asset or an http URL through a MediaPlayer whose picture appears directly
 * in a TextureView obtained from the hosting SymphonyActivity. Player events are forwarded to a
 * native object identified by the pointer from setCppPointer. createVideoOutput only fetches the
 * view and listens for its SurfaceTexture, and isValidVideoOutput then attaches a Surface once the
 * view is available. mIsViewAttached makes onSurfaceTextureAvailable reattach whenever the view's
 * texture is recreated. Placement comes from setVideoRect, which stores a rectangle that play and
 * unpause post again to the UI thread, and stop releases the player and surface and zeroes the
 * native pointer.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayerWithTextureView implements MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnInfoListener,
TextureView.SurfaceTextureListener
{
	/**
	 * The activity must be a SymphonyActivity, because the cast throws for any other type. A null
	 * activity yields ERROR_INVALID_ACTIVITY and no player.
	 */
	public VideoPlayerWithTextureView(Activity activity, String videoAssetName, boolean canPrintToLog)
	{
		mCanPrintToLog = canPrintToLog;
		mCurrentError = ERROR_NO;

		mActivity = (SymphonyActivity)activity;

		if ( mActivity == null )
		{
			mCurrentError = ERROR_INVALID_ACTIVITY;
			return;
		}

		AssetFileDescriptor assetFileDescriptor = null;
		boolean fileExists = true;

		// Names not starting with "http" are opened from the assets
		if ( HTTP_STRING.compareTo(videoAssetName.substring(0,4)) != 0)
		{
			try {
				assetFileDescriptor = mActivity.getAssets().openFd(videoAssetName);
			} catch (IOException e) {
				fileExists = false;
				if ( mCanPrintToLog )
				{
					e.printStackTrace();
				}
			}

			// An openFd that returns null without throwing is handled like a failed open.
			if ( fileExists && assetFileDescriptor == null )
			{
				if ( mCanPrintToLog )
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

		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnInfoListener(this);

		try {
			// Only the asset path reaches the first branch, and there the checks above guarantee a
			// non-null descriptor.
			if ( HTTP_STRING.compareTo(videoAssetName.substring(0,4)) != 0)
			{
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
			if ( mCanPrintToLog )
			{
				e.printStackTrace();
			}
			// A released and null player makes later calls return false, 0 or -1.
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
	 * The texture id is not used here, because output goes to the activity's video view, whose
	 * SurfaceTexture callbacks come to this object. This returns false when there is no activity
	 * or player, or when the activity has no view. The Surface itself is created later by
	 * isValidVideoOutput.
	 */
	public boolean createVideoOutput(int videoTextureId)
	{
		if ( mActivity == null )
		{
			return false;
		}

		if ( mMediaPlayer == null )
		{
			return false;
		}

		mTextureView = (TextureView)mActivity.getVideoView();

		if ( mTextureView == null )
		{
			return false;
		}

		mTextureView.setSurfaceTextureListener( this );

		return true;
	}

	public void setCppPointer (long pointer)
	{
		mCppPointer = pointer;
	}

	public int getError ()
	{
		return mCurrentError;
	}

	public int getCurrentPosition()
	{
		if ( mMediaPlayer == null )
		{
			return 0;
		}

		return ( mMediaPlayer.getCurrentPosition() );
	}

	/**
	 * Not a pure query. When the view is available it creates a new Surface and hands it to the
	 * player each time it is called, releasing the one before. It also sets mIsViewAttached so
	 * that later surface recreation reattaches. mMediaPlayer must be non-null here, or setSurface
	 * throws.
	 */
	public boolean isValidVideoOutput()
	{
		if ( mActivity == null )
		{
          return false;
       	}

        if ( mTextureView == null )
        {
          return false;
        }

        if ( mTextureView.isAvailable() )
        {
          Log.w( LOG_TAG, "mTextureView.isAvailable( )" );
          if ( mSurface != null )
          {
            mSurface.release();
          }
          mSurface = new Surface( mTextureView.getSurfaceTexture() );

          if ( mSurface != null )
          {
            Log.w( LOG_TAG, "mSurface != null" );
          }
          else
          {
            Log.w( LOG_TAG, "mSurface == null" );
          }

          // The flag is set before setSurface so that onSurfaceTextureAvailable rebuilds the
          // Surface whenever the view's texture is destroyed and recreated.
          mIsViewAttached = true;
          mMediaPlayer.setSurface( mSurface );

        }

        // This is false until the view has a SurfaceTexture, and each true result has just
        // attached a fresh Surface.
        return mTextureView.isAvailable();
	}

	public boolean prepare()
	{
		if ( mMediaPlayer == null )
		{
			return false;
		}

		try {
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			if ( mCanPrintToLog )
			{
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_PREPARE;
			return false;
		}

		return true;
	}
	
	/**
	 * Requires the view fetched by createVideoOutput. The stored rectangle is posted again first,
	 * so a rectangle set before the view existed takes effect now.
	 */
	public boolean play( int playbackPosition )
	{
		Log.w( LOG_TAG, "play( int playbackPosition ), UP!" );
		
		if ( mMediaPlayer == null )
		{
			return false;
		}

		if ( mTextureView == null )
		{
			return false;
		}

		applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		// Only positive positions seek. seekTo is asynchronous and start follows at once, with
		// onSeekComplete reporting when the seek lands.
		if (playbackPosition > 0) {
			mMediaPlayer.seekTo(playbackPosition);
		}

		Log.w( LOG_TAG, "Before Play" );

		try {
			mMediaPlayer.start();
			// This sits inside the try, so a failure here also yields ERROR_WHILE_START_PLAYING.
			mMediaPlayer.setScreenOnWhilePlaying( true );
		} catch (Exception e) {

			if ( mCanPrintToLog )
			{
				e.printStackTrace();
			}

			mCurrentError = ERROR_WHILE_START_PLAYING;
			return false;
		}

		Log.w( LOG_TAG, "After Play" );

		return true;
	}

	public boolean pause()
	{
		if ( mMediaPlayer == null )
		{
			return false;
		}

		try {
			mMediaPlayer.pause();
		} catch (Exception e) {
			if ( mCanPrintToLog )
			{
				e.printStackTrace();
			}
			return false;
		}

		return true;
	}

	public boolean unpause()
	{
		if ( mMediaPlayer == null )
		{
			return false;
		}

		// The stored rectangle is reapplied before resuming from the paused position, and a
		// missing view only skips the layout step.
		applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		try {
			mMediaPlayer.start();
		} catch (Exception e) {
			if ( mCanPrintToLog )
			{
				e.printStackTrace();
			}
			return false;
		}

		return true;
	}

	public void seekTo( int newPos )
	{
		if ( mMediaPlayer != null )
		{
			try {
				mMediaPlayer.seekTo( newPos );
			} catch (Exception e) {
				if ( mCanPrintToLog )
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
		return -1;
	}

	public void stop()
	{

		if ( mTextureView != null )
		{
			// The view listener is removed first so surface callbacks cannot reach a player that
			// is being released.
			mTextureView.setSurfaceTextureListener( null );
		}

		if ( mMediaPlayer != null )
		{
			// Output is detached and mIsViewAttached cleared before teardown, so a later
			// onSurfaceTextureAvailable leaves the player alone.
			mMediaPlayer.setSurface( null );
			mIsViewAttached = false;

			mMediaPlayer.setOnErrorListener(null);
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnCompletionListener(null);
			mMediaPlayer.setOnSeekCompleteListener(null);
			mMediaPlayer.setOnVideoSizeChangedListener(null);
			mMediaPlayer.setOnBufferingUpdateListener(null);
			mMediaPlayer.setOnInfoListener(null);

			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;

			OnMediaPlayerReleased( mCppPointer );
		}

		if ( ( mActivity != null ) && ( mTextureView != null ) )
		{
			// The view is copied into a final local because mTextureView is nulled below before
			// the posted task runs.
			final TextureView textureView = this.mTextureView;
			// Hide and show the view again to refresh it on the UI thread
			Runnable refreshTask = new Runnable() {

			@Override
			public void run() 
			{
				textureView.setVisibility(View.INVISIBLE);
				textureView.setVisibility(View.VISIBLE);
				}
			};
			mActivity.runOnUiThread(refreshTask);	
		}

		mTextureView = null;

		if ( mSurface != null )
		{
			mSurface.release();
		}
		mSurface = null;

		mActivity = null;
		mCppPointer = 0;
	}


	/**
	 * This returns false only when the rectangle changed and the activity or view is missing. With
	 * the fields starting at zero, an initial call with (0, 0, 0, 0) counts as unchanged and posts
	 * nothing.
	 */
	public boolean setVideoRect(int left, int top, int right, int bottom)
	{
		// Unchanged rectangles skip the UI post. The values are stored even when applying
		// fails, so play() applies them once the view exists.
		if ( ( mViewLeft != left ) || ( mViewTop != top ) || ( mViewRight != right ) || ( mViewBottom != bottom ))
		{
			mViewLeft = left;
			mViewTop = top;
			mViewRight = right;
			mViewBottom = bottom;	

			if ( !applyRectToVideoView( left, top, right, bottom ) )
			{
				return false;	
			}
		}

		return true;
	}

	/**
	 * Width is right minus left and height is bottom minus top, so (100, 50, 900, 530) gives an
	 * 800 by 480 view; the four values are also passed unchanged as margins. Layout changes must
	 * run on the UI thread, so true means the change was posted, not that it has been applied.
	 */
	private boolean applyRectToVideoView( int left, int top, int right, int bottom )
	{
		if ( mActivity == null )
		{
			return false;
		}

		if ( mTextureView == null )
		{
			return false;	
		}

		// A final local is captured so the runnable keeps the view even if stop nulls the field
		// first.
		final TextureView textureView = this.mTextureView;

		Runnable refreshTask = new Runnable() {

		@Override
		public void run() 
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( right - left, bottom - top );
			layoutParams.setMargins(left, top, right, bottom);

			textureView.setLayoutParams(layoutParams);	
			}
		};

		mActivity.runOnUiThread(refreshTask);	

		return true;
	}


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
			// onCompletion; without a native pointer, onCompletion follows.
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
	public void onSeekComplete(MediaPlayer mp) 
	{
		if ( mCanPrintToLog )
		{
			Log.w( LOG_TAG, String.format( "onSeekComplete = %d", mp.getCurrentPosition() ) );
		}

		if ( mCppPointer != 0 )
			OnSeekComplete( mCppPointer );
	}

	@Override
	public void onVideoSizeChanged( MediaPlayer mp, int width, int height ) 
	{
		if ( mCppPointer != 0 )
			OnVideoSizeChanged( mCppPointer, width, height );
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) 
	{
		if ( mCanPrintToLog )
		{
			Log.w( LOG_TAG, String.format("OnInfo: what = %d, extra = %d", what, extra) );	
		}

		// Every info event is reported as handled and is only logged.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{	
		if ( mCanPrintToLog )
		{		
			Log.w( LOG_TAG, String.format("onBufferingUpdate: Precent = %d", percent) );
		}
	}

	// TextureView listeners
	@Override
	public void onSurfaceTextureAvailable( SurfaceTexture surface, int width, int height ) 
	{
		Log.w( LOG_TAG, String.format("onSurfaceTextureAvailable width = %d, height = %d", width, height) );

		// A fresh Surface is built on the recreated texture only after isValidVideoOutput has made
		// the first attachment. Before that, attaching is left to isValidVideoOutput.
		if ( mIsViewAttached )
		{
			if ( mSurface != null )
			{
				mSurface.release();
			}
			mSurface = new Surface( surface );
			mMediaPlayer.setSurface( mSurface );
		}
	}

	@Override
	public void onSurfaceTextureUpdated( SurfaceTexture surface )
	{
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		Log.w( LOG_TAG, "onSurfaceTextureDestroyed" );		 
		// The player is detached before its Surface is released, and returning true lets the
		// TextureView release the SurfaceTexture itself.
		if ( mMediaPlayer != null )
		{
			mMediaPlayer.setSurface( null );
		}

		if ( mSurface != null )
		{
			mSurface.release();
		}
		mSurface = null;

		return true;
	}

	public Surface getSurface()
	{
		// Returns null in every state, because the Surface in mSurface stays inside this class.
		return null;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		Log.w( LOG_TAG, "onSurfaceTextureSizeChanged" );

	}


	private native void OnPrepared( long cppPointer );
	private native void OnError( long cppPointer, int what, int extra );
	private native void OnCompletion( long cppPointer );
	private native void OnSeekComplete( long cppPointer );
	private native void OnMediaPlayerReleased( long cppPointer );
	private native void OnBufferChanged( long cppPointer );
	private native void OnVideoSizeChanged( long cppPointer, int width, int height );
	
	private SymphonyActivity		mActivity;
	private MediaPlayer 			mMediaPlayer;
	private TextureView				mTextureView;	
	private Surface					mSurface;
	private int						mCurrentError;
	/**
	 * Holds the last rectangle from setVideoRect, all zeros until it is first set; play and
	 * unpause post it again.
	 */
	private int						mViewLeft;
	private int						mViewTop;
	private int						mViewRight;
	private int						mViewBottom;
	private boolean					mCanPrintToLog;
	/**
	 * True from a successful isValidVideoOutput until stop, and it gates reattachment in
	 * onSurfaceTextureAvailable.
	 */
	private boolean					mIsViewAttached;

	/**
	 * Zero means no native receiver, and the forwarding listeners skip their native call while it
	 * is zero.
	 */
	private long					mCppPointer;


	private static final String LOG_TAG = "SymphonyJava";
	private static final int ERROR_NO = 0;
	private static final int ERROR_CAN_NOT_OPEN_FILE = 1;
	private static final int ERROR_WHILE_SET_DATA_SOURCE = 2;
	private static final int ERROR_WHILE_PREPARE = 3;
	private static final int ERROR_WHILE_START_PLAYING = 4;
	private static final int ERROR_INVALID_ACTIVITY = 5;
	private static final String HTTP_STRING = "http";
	private static final int DEFULT_VIEW_WIDTH = 800;
	private static final int DEFULT_VIEW_HEIGHT = 480;
	
}
