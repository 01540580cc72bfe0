/*
 * Plays either a packaged asset or an http address through an Android MediaPlayer onto a
 * SurfaceView that the activity supplies, and passes player events to native code through a stored
 * pointer. The constructor opens the source and records an error code instead of throwing. Callers
 * then attach the view with createVideoOutput and start asynchronous preparation with prepare,
 * whose completion reaches native code through OnPrepared, and then call play. The cached view
 * rectangle is posted to the UI thread by play, unpause and setVideoRect. stop unregisters every
 * listener, releases the player, tells native code, and clears the activity, view and pointer, so
 * later calls return false, 0, -1 or null.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * One object receives all player and surface events. Each forwarding callback first checks that
 * mCppPointer is nonzero, so events before setCppPointer or after stop never reach native code.
 */
public class VideoPlayerWithView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,SurfaceHolder.Callback
{
	/**
	 * Codes returned by getError. A later failure overwrites an earlier one, and nothing after
	 * construction sets the code back to ERROR_NO.
	 */
	private static final int ERROR_NO					= 0;
	private static final int ERROR_CAN_NOT_OPEN_FILE	= 1;
	private static final int ERROR_WHILE_SET_DATA_SOURCE= 2;
	private static final int ERROR_WHILE_PREPARE		= 3;
	private static final int ERROR_WHILE_START_PLAYING	= 4;
	private static final int ERROR_INVALID_ACTIVITY		= 5;

	private static final String LOG_TAG			= "SymphonyJava";
	/**
	 * A path whose first four characters equal this prefix goes to the player as an address; any
	 * other path is opened as an asset. A path starting with https also counts as an address.
	 */
	private static final String HTTP_STRING		= "http";

	private SurfaceView mSurfaceView				= null;
	private SymphonyActivity mActivity				= null;
	private MediaPlayer mMediaPlayer				= null;
	private int mCurrentError 						= ERROR_NO;
	/**
	 * Rectangle last passed to setVideoRect; all four values start at zero.
	 */
	private int mViewLeft							= 0;
	private int mViewTop							= 0;
	private int mViewRight							= 0;
	private int mViewBottom							= 0;
	private boolean mCanPrintToLog					= false;
	/**
	 * Set only after play starts the player and cleared by stop; surfaceCreated reattaches the
	 * display only while it is set.
	 */
	private boolean mIsViewAttached					= false;
	/**
	 * Zero means no native receiver; stop resets it to zero.
	 */
	private long mCppPointer						= 0;

	// Callbacks implemented in native code.
	private native void OnSeekComplete(long cppPointer);
	private native void OnBufferChanged(long cppPointer);
	private native void OnPrepared(long cppPointer);
	private native void OnCompletion(long cppPointer);
	private native void OnError(long cppPointer, int what, int extra);
	private native void OnVideoSizeChanged(long cppPointer, int width, int height);
	private native void OnMediaPlayerReleased(long cppPointer);

	// Constructor.
	public VideoPlayerWithView( Activity activity, String path, boolean canPrintToLog )
	{
		mCanPrintToLog = canPrintToLog;

		mCurrentError = ERROR_NO;

		// With a null activity no player is created, and getError reports 5.
		mActivity = (SymphonyActivity)activity;

		if( mActivity == null )
		{
			mCurrentError = ERROR_INVALID_ACTIVITY;

			return;
		}

		// The path must have at least four characters, or substring throws. For example,
		// videos/intro.mp4 is treated as an asset.
		boolean isAssetFile = HTTP_STRING.compareTo( path.substring( 0, 4 ) ) != 0;

		AssetFileDescriptor fileDesc = null;

		if( isAssetFile )
		{
			try
			{
				fileDesc = mActivity.getAssets().openFd( path );
			}
			catch ( IOException ex )
			{
				if( mCanPrintToLog )
				{
					ex.printStackTrace();
				}

				mCurrentError = ERROR_CAN_NOT_OPEN_FILE;

				return;
			}

			if( fileDesc == null )
			{
				if( mCanPrintToLog )
				{
					Log.w( LOG_TAG, String.format( "openFd( %s ) return null", path ) );
				}

				mCurrentError = ERROR_CAN_NOT_OPEN_FILE;

				return;
			}
		}

		// Registers this object for the same seven events that stop later unregisters.
		mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setOnErrorListener( this );
		mMediaPlayer.setOnPreparedListener(  this );
		mMediaPlayer.setOnCompletionListener( this );
		mMediaPlayer.setOnSeekCompleteListener( this );
		mMediaPlayer.setOnVideoSizeChangedListener( this );
		mMediaPlayer.setOnBufferingUpdateListener( this );
		mMediaPlayer.setOnInfoListener( this );

		try
		{
			if( isAssetFile )
			{
				// An asset descriptor can point into the shared package file, so the start offset
				// and length select only the asset's bytes.
				mMediaPlayer.setDataSource( fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength() );
			}
			else
			{
				mMediaPlayer.setDataSource( path );
			}
		}
		catch( Exception ex )
		{
			if( mCanPrintToLog )
			{
				ex.printStackTrace();
			}

			mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;

			// On failure the player is released and dropped. Every later call sees null and
			// returns false, 0 or -1, and getError reports 2.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		// The player keeps its own copy of the descriptor, so the asset's one is closed here.
		try
		{
			if( fileDesc != null )
			{
				fileDesc.close();
			}
		}
		catch( IOException ex )
		{
		}
	}

	/**
	 * Needs a player that survived construction. It only hooks the surface callbacks; the display
	 * is attached later by play.
	 */
	public boolean createVideoOutput( int videoOutputType )
	{
		if( mActivity == null )
		{
			return false;
		}

		if( mMediaPlayer == null )
		{
			return false;
		}

		mSurfaceView = (SurfaceView)mActivity.getVideoView();

		if( mSurfaceView == null )
		{
			return false;
		}

		mSurfaceView.getHolder().addCallback( this );

		return true;
	}

	public void setCppPointer( long cppPointer )
	{
		mCppPointer = cppPointer;
	}

	public int getError()
	{
		return mCurrentError;
	}

	public int getCurrentPosition()
	{
		if( mMediaPlayer == null )
		{
			return 0;
		}

		return mMediaPlayer.getCurrentPosition();
	}

	/**
	 * While the activity still returns a video view, being attached to a parent is enough. Only
	 * when getVideoView returns null does it fall back to checking that the surface is valid.
	 */
	public boolean isValidVideoOutput()
	{
		if( mActivity == null )
		{
			return false;
		}

		if( mSurfaceView == null )
		{
			return false;
		}

		View videoView = mActivity.getVideoView();

		if( videoView != null )
		{
			// The surface is valid if it is attached to the view hierarchy.
			return ( mSurfaceView.getParent() != null );
		}

		SurfaceHolder surfaceHolder = mSurfaceView.getHolder();

		if( surfaceHolder == null )
		{
			return false;
		}

		Surface surface = surfaceHolder.getSurface();

		if( surface == null )
		{
			return false;
		}

		return surface.isValid();
	}

	/**
	 * prepareAsync returns at once, and completion arrives in onPrepared. Without a view it
	 * returns false and leaves the error code unchanged.
	 */
	public boolean prepare()
	{
		if( mMediaPlayer == null )
		{
			return false;
		}

		if( mSurfaceView == null )
		{
			return false;
		}

		try
		{
			mMediaPlayer.prepareAsync();
		}
		catch( Exception ex )
		{
			if( mCanPrintToLog )
			{
				ex.printStackTrace();
			}

			mCurrentError = ERROR_WHILE_PREPARE;

			return false;
		}

		return true;
	}

	public boolean play( int time, boolean loop )
	{
		if( mMediaPlayer == null )
		{
			return false;
		}

		if( mSurfaceView == null )
		{
			return false;
		}

		// Queues the cached rectangle again, so a rectangle stored while no view existed still
		// reaches the view.
		applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		// A time of zero or less keeps the current position. The seek completes asynchronously and
		// is reported through onSeekComplete.
		if( time > 0 )
		{
			mMediaPlayer.seekTo( time );
		}

		try
		{
			mMediaPlayer.setDisplay( mSurfaceView.getHolder() );
			mMediaPlayer.start();
			mMediaPlayer.setScreenOnWhilePlaying( true );
		}
		catch( Exception ex )
		{
			if( mCanPrintToLog )
			{
				ex.printStackTrace();
			}

			mCurrentError = ERROR_WHILE_START_PLAYING;

			return false;
		}

		// Marked only after start succeeded, so a failed start does not make surfaceCreated
		// reattach the display.
		mIsViewAttached = true;

		return true;
	}

	/**
	 * Failures are only logged; mCurrentError is not changed.
	 */
	public boolean pause()
	{
		if( mMediaPlayer == null )
		{
			return false;
		}

		try
		{
			mMediaPlayer.pause();
		}
		catch( Exception ex )
		{
			if( mCanPrintToLog )
			{
				ex.printStackTrace();
			}

			return false;
		}

		return true;
	}

	public boolean unpause()
	{
		if( mMediaPlayer == null )
		{
			return false;
		}

		if( mSurfaceView == null )
		{
			return false;
		}

		// Unlike play, it neither seeks nor calls setDisplay, so it relies on the display attached
		// by play.
		applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		try
		{
			mMediaPlayer.start();
		}
		catch( Exception ex )
		{
			if( mCanPrintToLog )
			{
				ex.printStackTrace();
			}

			return false;
		}

		return true;
	}

	/**
	 * Failures are only logged.
	 */
	public void seekTo( int msec )
	{
		if( mMediaPlayer != null )
		{
			try
			{
				mMediaPlayer.seekTo( msec );
			}
			catch( Exception ex )
			{
				if( mCanPrintToLog )
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public int getDuration()
	{
		if( mMediaPlayer != null )
		{
			return mMediaPlayer.getDuration();
		}

		// -1 tells callers that no player exists.
		return -1;
	}

	/**
	 * Calling it again is harmless: every step checks for null, and the fields are only cleared
	 * again.
	 */
	public void stop()
	{
		if( mSurfaceView != null )
		{
			mSurfaceView.getHolder().removeCallback( this );
		}

		if( mMediaPlayer != null )
		{
			// Listeners are removed before release so that no event reaches native code
			// afterwards.
			mMediaPlayer.setDisplay( null );
			mIsViewAttached = false;

			mMediaPlayer.setOnErrorListener( null );
			mMediaPlayer.setOnPreparedListener( null );
			mMediaPlayer.setOnCompletionListener( null );
			mMediaPlayer.setOnSeekCompleteListener( null );
			mMediaPlayer.setOnVideoSizeChangedListener( null );
			mMediaPlayer.setOnBufferingUpdateListener( null );
			mMediaPlayer.setOnInfoListener( null );

			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
			{
				// On older versions the player is stopped now and released after a delay.
				mMediaPlayer.stop();

				// A local copy is needed because mMediaPlayer is set to null before the delayed
				// runnable runs 500 ms later on the main looper.
				final MediaPlayer mediaPlayer = mMediaPlayer;

				new Handler( Looper.getMainLooper() ).postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						mediaPlayer.release();
					}
				}, MEDIA_PLAYER_RELESE_TIMEOUT );
			}
			else
			{
				mMediaPlayer.reset();
				mMediaPlayer.release();
			}

			// The native notification just below still uses mCppPointer, which is cleared only at
			// the end of this method.
			mMediaPlayer = null;

			// Inform the C++ class of the player release.
			OnMediaPlayerReleased( mCppPointer );
		}

		if( mActivity != null && mSurfaceView != null )
		{
			// Toggle the visibility of the video view to refresh it.
			final SurfaceView surfaceView = mSurfaceView;

			Runnable videoViewUpdate = new Runnable()
			{
				@Override
				public void run()
				{
					surfaceView.setVisibility( View.INVISIBLE );
					surfaceView.setVisibility( View.VISIBLE );
				};
			};

			mActivity.runOnUiThread( videoViewUpdate );
		}

		// From here on, every method that needs the activity, view or player returns a failure
		// value.
		mSurfaceView = null;
		mActivity = null;
		mCppPointer = 0;
	}

	/**
	 * The cached rectangle is updated even when the view update cannot be queued. If there is no
	 * activity or view, false is returned, and play() applies the cached rectangle later.
	 */
	public boolean setVideoRect( int left, int top, int right, int bottom )
	{
		// An unchanged rectangle returns true without queuing a view update.
		if( mViewLeft != left ||
			mViewTop != top ||
			mViewRight != right ||
			mViewBottom != bottom )
		{
			mViewLeft = left;
			mViewTop = top;
			mViewRight = right;
			mViewBottom = bottom;

			if( !applyRectToVideoView( left, top, right, bottom ) )
			{
				return false;
			}
		}

		return true;
	}

	public Surface getSurface()
	{
		if( mSurfaceView == null )
		{
			return null;
		}

		SurfaceHolder holder = mSurfaceView.getHolder();

		if( holder == null )
		{
			return null;
		}

		return holder.getSurface();
	}

	/**
	 * The layout change is posted to the UI thread, capturing the view and the coordinates as
	 * final copies. For example, 100, 50, 740, 410 gives a 640 by 360 size, and the margins
	 * receive the same four raw values: left 100, top 50, right 740, bottom 410.
	 */
	private boolean applyRectToVideoView( final int left, final int top, final int right, final int bottom )
	{
		if( mActivity == null )
		{
			return false;
		}

		if( mSurfaceView == null )
		{
			return false;
		}

		final SurfaceView surfaceView = mSurfaceView;

		Runnable videoViewUpdate = new Runnable()
		{
			@Override
			public void run()
			{
				FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams( right - left, bottom - top );

				layoutParameters.setMargins( left, top, right, bottom );

				surfaceView.setLayoutParams( layoutParameters );
			};
		};

		mActivity.runOnUiThread( videoViewUpdate );

		return true;
	}

	@Override
	public void onPrepared( MediaPlayer mp )
	{
		if( mCppPointer != 0 )
		{
			OnPrepared( mCppPointer );
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Returning true tells MediaPlayer the error was handled. Returning false, when there is
		// no native receiver, makes MediaPlayer call onCompletion, which also forwards nothing
		// while the pointer is zero.
		if( mCppPointer != 0 )
		{
			OnError( mCppPointer, what, extra );

			return true;
		}

		return false;
	}

	@Override
	public void onCompletion( MediaPlayer mp )
	{
		if( mCppPointer != 0 )
		{
			OnCompletion( mCppPointer );
		}
	}

	@Override
	public void onSeekComplete( MediaPlayer mp )
	{
		if( mCanPrintToLog )
		{
			Log.w( LOG_TAG, String.format( "onSeekComplete = %d", mp.getCurrentPosition() ) );
		}

		if( mCppPointer != 0 )
		{
			OnSeekComplete( mCppPointer );
		}
	}

	@Override
	public void onVideoSizeChanged( MediaPlayer mp, int width, int height )
	{
		if( mCppPointer != 0 )
		{
			OnVideoSizeChanged( mCppPointer, width, height );
		}
	}

	@Override
	public boolean onInfo( MediaPlayer mediaPlayer, int what, int extra )
	{
		if( mCanPrintToLog )
		{
			Log.w( LOG_TAG, String.format( "OnInfo: what = %d, extra = %d", what, extra ) );
		}

		// Every info event is reported as handled and is only logged.
		return true;
	}

	@Override
	public void onBufferingUpdate( MediaPlayer mp, int percent )
	{
		if( mCanPrintToLog )
		{
			Log.w( LOG_TAG, String.format( "onBufferingUpdate: Precent = %d", percent ) );
		}
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		if( mCanPrintToLog )
		{
			Log.d( LOG_TAG, String.format( "SymphonyVideoPlayer: surfaceCreated, class = %s", holder.toString() ) );
		}

		// The surface can be destroyed and created again while the view stays in place, so the new
		// holder is given to the player, but only after a successful play.
		if( mIsViewAttached )
		{
			if( mMediaPlayer != null && mSurfaceView != null )
			{
				mMediaPlayer.setDisplay( mSurfaceView.getHolder() );
			}
		}
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		if( mCanPrintToLog )
		{
			Log.d( LOG_TAG, String.format( "SymphonyVideoPlayer: surfaceDestroyed, class = %s", holder.toString() ) );
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{
		if( mCanPrintToLog )
		{
			Log.d( LOG_TAG, String.format( "SymphonyVideoPlayer: surfaceChanged, class = %s, format = %d, width = %d, height = %d", holder.toString(), format, width, height ) );
		}
	}

	/**
	 * Delay in milliseconds before stop releases the player on versions older than Lollipop.
	 */
	private static final int MEDIA_PLAYER_RELESE_TIMEOUT = 500;
}
