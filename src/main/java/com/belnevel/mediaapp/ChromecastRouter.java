/*
 * Connects Android media route discovery and Cast receiver sessions to native code, which learns
 * of route changes and playback outcomes through the native methods, each given the pointer stored
 * by SetCppPointer. The router finds remote-playback routes on the UI thread, and PlayVideo
 * selects the route whose cast device id matches. Selecting that route, directly or through
 * onRouteSelected, builds a DevicePlayer for the device and hands it the pending video. The player
 * connects a Cast client, then on connection joins the known session or launches the receiver app,
 * registers the media channel and loads the video. The router keeps one current player, and
 * replacing it disconnects the old client; Intention records whether a connect is for playing or
 * resuming.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.List;

/**
 * Receives media route events once ActivateCallback registers it, until DeactivateCallback removes
 * it; a route is forwarded to native code only when its extras yield a CastDevice.
 */
public class ChromecastRouter extends MediaRouter.Callback
{
  /**
   * Describes the video to load. DevicePlayer.playVideo calls isEmpty on title, subtitle and
   * thumbnailUrl, so a null there throws inside playVideo's try block and ends the session through
   * stopSession.
   */
  public class VideoDescription 
  {
    public String videoUrl;
    public String title;
    public String subtitle;
    public String thumbnailUrl;
    public int thumbnailWidth;
    public int thumbnailHeight;
    /**
     * Used only when greater than zero; zero or a negative value loads from the default position.
     */
    public long startVideoPosition;

    VideoDescription(String _videoUrl, String _title, String _subtitle, String _thumbnailUrl, int _thumbnailWidth, int _thumbnailHeight, long _startVideoPosition)
    {
      videoUrl= _videoUrl;
      title= _title;
      subtitle= _subtitle;
      thumbnailUrl= _thumbnailUrl;
      thumbnailWidth= _thumbnailWidth;
      thumbnailHeight= _thumbnailHeight;
      startVideoPosition= _startVideoPosition;
    }
  }
  
  /**
   * Owns the Cast client for one device, acts as its connection and failure callbacks, and
   * receives receiver-app events as the Cast listener.
   */
  public class DevicePlayer extends Cast.Listener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
  {
    private GoogleApiClient mApiClient;
    private RemoteMediaPlayer mRemoteMediaPlayer;
    private CastDevice mCastDevice;
    /**
     * Empty means no known session. ResumeSession or a successful launch sets it and stopSession
     * clears it; seek, stop and status requests do nothing while it is empty.
     */
    private String mSessionId= "";
    /**
     * When empty, getReceiverApplicationID uses a fixed default id instead.
     */
    private String mApplicationId= "";
    private VideoDescription mVideoDescription;
    /**
     * Tells joinApplication and its callbacks what the current connect is for; set back to UNKNOWN
     * once the outcome is reported to native code.
     */
    private Intention mIntention= Intention.UNKNOWN;
    /**
     * Set only after a join or launch succeeds; seek and status requests wait for it, and
     * PlayVideo clears it for each new request.
     */
    private boolean mIsAppLaunched= false;
    /**
     * Read only in onConnectionFailed and onApplicationDisconnected. When false, a detached
     * player's late events cannot invalidate the session in native code.
     */
    private boolean mIsCallbackActive= true;
    /**
     * When false, SetVolume returns false and GetVolume returns -1.0 without touching the client.
     */
    private boolean mCanHandleVolume= true;

    DevicePlayer(CastDevice castDevice, boolean canHandleVolume)
    {
      mCastDevice= castDevice;
      mCanHandleVolume= canHandleVolume;
             
      mRemoteMediaPlayer= new RemoteMediaPlayer();
      // Every status change the remote player receives goes to native code with the player state;
      // a null status, when no media is loaded, is skipped.
      mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener()
          {
                @Override
                public void onStatusUpdated()
                {
                  MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                  if (mediaStatus == null)
                    return;
                      
                  OnVideoPlayerStateUpdated( mCppPointer, mCastDevice.getDeviceId(), mediaStatus.getPlayerState() );
            }
      });

      // Passing this makes the player receive receiver-app events such as
      // onApplicationDisconnected.
      Cast.CastOptions.Builder apiOptionsBuilder = new Cast.CastOptions.Builder( mCastDevice, this );
      // The client is only built here. PlayVideo or ResumeSession connect it, and onConnected
      // continues with joinApplication.
      mApiClient = new GoogleApiClient.Builder( mActivity )
            .addApi( Cast.API, apiOptionsBuilder.build() )
            .addConnectionCallbacks( this )
      .addOnConnectionFailedListener( this )
      .build();            
    }
        
    /**
     * Matches against the device this player was built for; a null deviceId throws.
     */
    public boolean CheckDeviceId( String deviceId )
    {
      return deviceId.equals( mCastDevice.getDeviceId() );
    }

    /**
     * Returns before playback starts. If connected it joins at once; if a connect is in progress,
     * onConnected will join; otherwise it starts the connect. mSessionId is kept, so a known
     * session is joined before a new app is launched.
     */
    public void PlayVideo( VideoDescription videoDescription, String applicationId)
    {
      mVideoDescription= videoDescription;
      mApplicationId= applicationId;
      mIntention= Intention.PLAY_VIDEO;
      mIsAppLaunched= false;
      
      if ( mApiClient.isConnected() )
      {
        joinApplication();
      }
      else if ( !mApiClient.isConnecting() )
      {         
        mApiClient.connect();
       }
     }

    /**
     * Ignored until the app is launched and a session id is known; the position goes to seek as
     * given.
     */
    public void SetVideoPosition( long position )
    {
      if ( !mIsAppLaunched )
        return;
      if ( mSessionId.isEmpty() )
        return;

      mRemoteMediaPlayer.seek( mApiClient, position );        
    }

    /**
     * Pauses only when the cached status says PLAYING. True means the request was sent, not that
     * the pause has happened.
     */
    public boolean PauseVideo()
    {
      if ( !mApiClient.isConnected() )
        return false;

      MediaStatus mediaStatus=  mRemoteMediaPlayer.getMediaStatus();
      if ( mediaStatus == null )
        return false;
      int state= mediaStatus.getPlayerState();
      if ( state != MediaStatus.PLAYER_STATE_PLAYING )
        return false;
     
      mRemoteMediaPlayer.pause( mApiClient );        
      return true;
    }

    /**
     * Resumes only from PAUSED; the return value means the same as in PauseVideo.
     */
    public boolean ResumeVideo()
    {
      if ( !mApiClient.isConnected() )
        return false;

      MediaStatus mediaStatus=  mRemoteMediaPlayer.getMediaStatus();
      if ( mediaStatus == null )
        return false;
      int state= mediaStatus.getPlayerState();
      if ( state != MediaStatus.PLAYER_STATE_PAUSED )
        return false;
     
      mRemoteMediaPlayer.play( mApiClient );        
      return true;
    }

    /**
     * Refuses only IDLE and UNKNOWN, so a playing, paused or buffering player can be stopped.
     */
    public boolean StopVideo()
    {
      if ( !mApiClient.isConnected() )
        return false;

      MediaStatus mediaStatus=  mRemoteMediaPlayer.getMediaStatus();
      if ( mediaStatus == null )
        return false;
      int state= mediaStatus.getPlayerState();
      if ( state == MediaStatus.PLAYER_STATE_IDLE || state == MediaStatus.PLAYER_STATE_UNKNOWN )
        return false;
     
      mRemoteMediaPlayer.stop( mApiClient );        
      return true;
    }

    /**
     * The value goes to the Cast API unchanged; an exception from the call is printed and turned
     * into false.
     */
    public boolean SetVolume(double volume)
    {
      if ( ! mCanHandleVolume )
        return false;
      if ( !mApiClient.isConnected() )
        return false;

      try
      {
        Cast.CastApi.setVolume( mApiClient, volume );
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }

      return true;
    }
    
    /**
     * -1.0 stands for no volume control, no connection, or a failed read.
     */
    public double GetVolume()
    {
      if ( ! mCanHandleVolume )
        return -1.0;
      if ( !mApiClient.isConnected() )
        return -1.0;

      double volume= -1.0;
      try
      {
        volume= Cast.CastApi.getVolume( mApiClient );
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return volume;
    }

    /**
     * Always returns true. The result arrives through OnResumeSessionCompleted, once the connect
     * or join runs as in PlayVideo.
     */
    public boolean ResumeSession( String sessionId, String applicationId )
    {
      mIntention= Intention.RESUME_SESSION;
      mSessionId= sessionId;
      mApplicationId= applicationId;
      if ( mApiClient.isConnected() )
      {
        joinApplication();
      }
      else if ( !mApiClient.isConnecting() )
      {         
        mApiClient.connect();
      }
      return true;
    }
    
    /**
     * False only when no session id is known; otherwise true even if the stop call throws. It
     * neither clears mSessionId nor notifies native code.
     */
    public boolean StopActiveSession()
    {
      if ( mSessionId.isEmpty() )
        return false;
      
      try {
        Cast.CastApi.stopApplication(mApiClient, mSessionId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      
      return true;
    }
        
    /**
     * Only asks for a fresh status, which arrives through the listener set in the constructor; an
     * exception ends the session through stopSession.
     */
    public void UpdateState()
    {
      if ( !mIsAppLaunched )
        return;
      if ( !mApiClient.isConnected() )
        return;
      if ( mSessionId.isEmpty() )
        return;

      try {
        mRemoteMediaPlayer.requestStatus( mApiClient );
      } catch (Exception e) {
        Log.e( LOG_TAG, "Failed to launch application", e);
        stopSession();
      }
    }
    
    public void EnableCallbacks()
    {
      mIsCallbackActive= true;
    }
    
    public void DisableCallbacks()
    {
      mIsCallbackActive= false;
    }
    
    /**
     * Metadata omits empty fields, and the media is sent as a buffered MPEG transport stream with
     * autoplay on. For example, startVideoPosition 30000 loads at 30000, while 0 uses the load
     * overload without a position.
     */
    private void playVideo()
    {
      try 
      {        
        MediaMetadata mediaMetadata = new MediaMetadata( MediaMetadata.MEDIA_TYPE_MOVIE );
        if ( !mVideoDescription.title.isEmpty() )
          mediaMetadata.putString( MediaMetadata.KEY_TITLE, mVideoDescription.title );
        if ( !mVideoDescription.subtitle.isEmpty() )
          mediaMetadata.putString( MediaMetadata.KEY_SUBTITLE, mVideoDescription.subtitle );
        if ( !mVideoDescription.thumbnailUrl.isEmpty() )
          mediaMetadata.addImage( new WebImage(Uri.parse( mVideoDescription.thumbnailUrl ), mVideoDescription.thumbnailWidth, mVideoDescription.thumbnailHeight) );
          
        MediaInfo mediaInfo = new MediaInfo.Builder( mVideoDescription.videoUrl )
            .setContentType( "video/MP2T" )
            .setStreamType( MediaInfo.STREAM_TYPE_BUFFERED )
            .setMetadata( mediaMetadata )
            .build();
          
        PendingResult<RemoteMediaPlayer.MediaChannelResult> loadRequest= null;
        if (mVideoDescription.startVideoPosition > 0)
          loadRequest= mRemoteMediaPlayer.load( mApiClient, mediaInfo, true, mVideoDescription.startVideoPosition );
        else 
          loadRequest= mRemoteMediaPlayer.load( mApiClient, mediaInfo, true );
        
        // Success is judged from the cached media status, not the result status: a null or IDLE
        // status reports failure, anything else reports success.
        loadRequest.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
        {
          @Override
          public void onResult(RemoteMediaPlayer.MediaChannelResult result)
          {
            if ( mRemoteMediaPlayer.getMediaStatus() == null || mRemoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE )
            {
              OnStartVideoFailed( mCppPointer, mCastDevice.getDeviceId() );
            }
            else
            {
              // Zero is sent when the media info is missing or the duration is UNKNOWN_DURATION.
              long streamDuration= 0;
              if ( mRemoteMediaPlayer.getMediaInfo() != null )
              {
                streamDuration= mRemoteMediaPlayer.getMediaInfo().getStreamDuration();
                if (streamDuration == MediaInfo.UNKNOWN_DURATION)
                  streamDuration= 0;
              }
              OnStartVideoSuccessed( mCppPointer, mCastDevice.getDeviceId(), mSessionId, streamDuration );
            }
            
            // Reset on both outcomes, so a later join that carries no new intention does nothing
            // more.
            mIntention= Intention.UNKNOWN;
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
        stopSession();
      }    
    }
        
    /**
     * With no session id, PLAY_VIDEO launches a new app and RESUME_SESSION reports failure. With
     * an id it tries to join first, and a failed join takes the same fallback, so a stale id while
     * playing still leads to a launch. Under UNKNOWN, a successful join only marks the app
     * launched.
     */
    private void joinApplication()
    {
      if ( mSessionId.isEmpty() )
      {
        switch (mIntention)
        {
          case PLAY_VIDEO:
            launchApplication();
            break;
            
          case RESUME_SESSION:
            OnResumeSessionCompleted( mCppPointer, mCastDevice.getDeviceId(), mSessionId, false );
            mIntention= Intention.UNKNOWN;
            break;
        }
        
        return;
      }
      
      try 
      {
        PendingResult<Cast.ApplicationConnectionResult> joinRequest= Cast.CastApi.joinApplication( mApiClient, getReceiverApplicationID(), mSessionId );
        joinRequest.setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>()
        {
          @Override
          public void onResult( Cast.ApplicationConnectionResult result)
          {
            if ( !result.getStatus().isSuccess() )
            {
              switch (mIntention)
              {
                case PLAY_VIDEO:
                  launchApplication();
                  break;
                  
                case RESUME_SESSION:
                  OnResumeSessionCompleted( mCppPointer, mCastDevice.getDeviceId(), mSessionId, false );
                  mIntention= Intention.UNKNOWN;
                  break;
              }
              
              return;
            }
            
            mIsAppLaunched= true;
            try
            {
              // The remote player's channel must be registered before any load or status request,
              // or those replies would not reach it.
              Cast.CastApi.setMessageReceivedCallbacks( mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer );
              switch (mIntention)
              {
                case PLAY_VIDEO:
                  playVideo();
                  break;
                  
                case RESUME_SESSION:
                  OnResumeSessionCompleted( mCppPointer, mCastDevice.getDeviceId(), mSessionId, true );
                  mIntention= Intention.UNKNOWN;
                  break;
              }
            } catch ( IOException e )
              {
                e.printStackTrace();
                stopSession();
              }
          }
        });
      } catch (Exception e)
      {
        Log.e( LOG_TAG, "Failed to join application", e);
        stopSession();
      }      
    }
    
    /**
     * Reached only under PLAY_VIDEO. Relaunching when already running restarts the receiver app,
     * so the new session id replaces any earlier one.
     */
    private void launchApplication()
    {
      try
      {
        LaunchOptions launchOptions= new LaunchOptions.Builder().setRelaunchIfRunning( true ).build();
        PendingResult<Cast.ApplicationConnectionResult> launchRequest= Cast.CastApi.launchApplication( mApiClient, getReceiverApplicationID(), launchOptions );
        launchRequest.setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() 
        {
          @Override
          public void onResult(Cast.ApplicationConnectionResult result)
          {
            // A failed launch ends with OnActiveSessionInvalidated, not OnStartVideoFailed.
            if ( !result.getStatus().isSuccess() )
              stopSession();
            else
            {
              mSessionId= result.getSessionId();              
              mIsAppLaunched= true;
              
              try
              {
                Cast.CastApi.setMessageReceivedCallbacks( mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer );
                playVideo();
              } catch ( IOException e )
                {
                  e.printStackTrace();
                  stopSession();
                }            
            }
          }
        });
      } catch ( Exception e )
        {
          stopSession();        
        } 
    } 
  
    /**
     * An empty mApplicationId yields the fixed default; any other value is used unchanged.
     */
    private String getReceiverApplicationID()
    {
      String applicationId= mApplicationId;
      if ( applicationId.isEmpty() )
        applicationId= "CC1AD845";
      return applicationId;
    }
    
    /**
     * Asks the receiver to stop only when a session id is known and the client is connected. It
     * always clears the id and intention and reports invalidation, even when there was no session.
     */
    private void stopSession()
    {
      if ( !mSessionId.isEmpty() )
      {
        if ( mApiClient.isConnected() )
          Cast.CastApi.stopApplication( mApiClient, mSessionId );
      }
        
      mSessionId= "";
      mIntention= Intention.UNKNOWN;
      
      OnActiveSessionInvalidated( mCppPointer, mCastDevice.getDeviceId() );
    }
       
    /**
     * Each successful connect resumes the pending intention through joinApplication.
     */
    @Override
    public void onConnected( Bundle bundle )
    {      
      joinApplication();
    }
    
    @Override
    public void onConnectionSuspended(int cause)
    {      
    }

    /**
     * When callbacks are enabled, a failed connect ends the session, which native code sees as
     * invalidation.
     */
    @Override
    public void onConnectionFailed( ConnectionResult connectionResult )
    {      
      if ( !mIsCallbackActive )
        return;
      stopSession();
    }
    
    /**
     * The receiver app going away ends the session unless this player has been detached.
     */
    @Override
    public void onApplicationDisconnected( int statusCode )
    {
      super.onApplicationDisconnected( statusCode );
      if ( !mIsCallbackActive )
        return;
      stopSession();    }
   
    @Override
    public void onVolumeChanged()
    {
      super.onVolumeChanged();
    }    
  }

  /**
   * The router and selector are created on the UI thread, so they may not exist yet when the
   * constructor returns; the other methods reach them through runOnUiThread posts. The selector
   * admits only remote-playback routes.
   */
  public ChromecastRouter( final Activity activity )
  {
    mActivity= activity;
    
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          mMediaRouter= MediaRouter.getInstance( activity );
          mMediaRouterSelector= new MediaRouteSelector.Builder()
              .addControlCategory( "android.media.intent.category.REMOTE_PLAYBACK" )
              .build();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Passed back as the first argument of every native callback; it stays 0 until set.
   */
  public void SetCppPointer( long pointer )
  {
    mCppPointer= pointer;
  };

  /**
   * Re-enables the current player's event handling, then registers for routes with active
   * discovery on the UI thread.
   */
  public void ActivateCallback()
  {
    if ( mDevicePlayer != null )
      mDevicePlayer.EnableCallbacks();
    final ChromecastRouter self= this;
    
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          mMediaRouter.addCallback( mMediaRouterSelector, self, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY );          
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  };
  
  /**
   * Disables the player's callbacks at once, so later connection loss cannot reach native code,
   * while the router callback is removed on the UI thread.
   */
  public void DeactivateCallback()
  {
    if ( mDevicePlayer != null )
      mDevicePlayer.DisableCallbacks();
    final ChromecastRouter self= this;

    try
    {
      mActivity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          mMediaRouter.removeCallback( self );
        }
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  };
  
  /**
   * Reports each non-local route that carries a cast device with the same call as onRouteAdded, so
   * native code can rebuild its device list.
   */
  public void GetAllActiveDevices()
  {
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          List< MediaRouter.RouteInfo > routes = mMediaRouter.getRoutes();
          for ( MediaRouter.RouteInfo route : routes )
          {
            if ( route.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL )
              continue;

            CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
            if ( castDevice == null )
              continue;

            OnRouteAdded( mCppPointer, castDevice.getDeviceId(), castDevice.getFriendlyName(), castDevice.getModelName(), castDevice.getDeviceVersion(), route.getDescription(), route.getPlaybackType(), route.isSelected(), route.isEnabled() );
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Only requests a status refresh; the result arrives through OnVideoPlayerStateUpdated.
   */
  public void UpdateStatus()
  {
    if ( mDevicePlayer != null )
      mDevicePlayer.UpdateState();
  }
  
  /**
   * Always returns true; the outcome arrives later through OnStartVideoSuccessed,
   * OnStartVideoFailed or OnActiveSessionInvalidated. A player bound to another device is detached
   * and disconnected first so its late callbacks stay silent.
   */
  public boolean PlayVideo( final String deviceId, String applicationId, String videoUrl, String title, String subtitle, String thumbnailUrl, int thumbnailWidth, int thumbnailHeight, long startVideoPosition )
  {
    // Kept for playVideoOnDevice, which runs either from the route search below or later from
    // onRouteSelected.
    mApplicationId= applicationId;
    mVideoDescription= new VideoDescription( videoUrl, title, subtitle, thumbnailUrl, thumbnailWidth, thumbnailHeight, startVideoPosition );
    
    if ( mDevicePlayer != null )
    {
      // For the same device the existing connection and session are reused.
      if ( mDevicePlayer.CheckDeviceId( deviceId ) )
      {
        mDevicePlayer.PlayVideo( mVideoDescription, mApplicationId );
        return true;
      }
      
      // For a different device, callbacks are disabled before the disconnect so the old player
      // stays silent.
      mDevicePlayer.DisableCallbacks();
      mDevicePlayer.mApiClient.disconnect();
      mDevicePlayer= null;
    }

    // An already selected route gets its player built at once. An unselected route is selected,
    // and the player is built in onRouteSelected. If no route matches, nothing starts and the
    // description stays pending.
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        List< MediaRouter.RouteInfo > routes=  mMediaRouter.getRoutes();
        for ( MediaRouter.RouteInfo route : routes )
        {
          CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
          if ( castDevice == null || !deviceId.equals( castDevice.getDeviceId() ) )
            continue;
  
          if ( route.isSelected() )
          {
            playVideoOnDevice( castDevice, route.getVolumeHandling() == MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE );
          }
          else
          {
            route.select();
          }
        }    
      }
    });
    
    return true;
  }

  public void SetVideoPosition( long position )
  {
    if ( mDevicePlayer != null )
      mDevicePlayer.SetVideoPosition( position );
  }
  
  public boolean PauseVideo()
  {
    if ( mDevicePlayer != null )
      return mDevicePlayer.PauseVideo();
    return false;
  }

  public boolean ResumeVideo()
  {
    if ( mDevicePlayer != null )
      return mDevicePlayer.ResumeVideo();
    return false;
  }

  public boolean StopVideo()
  {
    if ( mDevicePlayer != null )
      return mDevicePlayer.StopVideo();
    return false;
  }

  public boolean SetVolume( double volume )
  {
    if ( mDevicePlayer != null )
      return mDevicePlayer.SetVolume( volume );
    return false;
  }
  
  public double GetVolume()
  {
    if ( mDevicePlayer != null )
      return mDevicePlayer.GetVolume();
    return -1;
  }

  /**
   * Only the current player's device can be resumed; otherwise false and no callback.
   */
  public boolean ResumeSession( String deviceId, String sessionId, final String applicationId)
  {
    if ( mDevicePlayer == null )
      return false;
    if ( !mDevicePlayer.CheckDeviceId( deviceId ) )
      return false;

    return mDevicePlayer.ResumeSession( sessionId, applicationId );
  }

  /**
   * Drops the player after the stop request, with callbacks disabled and its client disconnected,
   * so its later disconnect does not reach native code.
   */
  public boolean StopActiveSession()
  {
    if ( mDevicePlayer == null )
      return false;

    boolean result= mDevicePlayer.StopActiveSession();
    mDevicePlayer.DisableCallbacks();
    mDevicePlayer.mApiClient.disconnect();
    mDevicePlayer= null;
    return result;
  }
   
  /**
   * Stops a session by id on a device without touching the current player, using a short-lived
   * client of its own that disconnects once the stop is sent. Nothing happens if no route carries
   * that device id.
   */
  public void StopOutdatedSession( final String deviceId, final String sessionId, final String applicationId )
  {
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // The first route whose device id matches wins; castDevice is reset after each miss, so no
        // match leaves it null.
        List< MediaRouter.RouteInfo > routes=  mMediaRouter.getRoutes();
        CastDevice castDevice= null;
        for ( MediaRouter.RouteInfo route : routes )
        {
          castDevice = CastDevice.getFromBundle(route.getExtras());
          if ( castDevice != null && deviceId.equals( castDevice.getDeviceId() ) )
            break;
          castDevice= null;
        }    
        if ( castDevice == null )
          return;
        
        // A bare listener, so events from this temporary connection are not handled.
        Cast.CastOptions.Builder apiOptionsBuilder = new Cast.CastOptions.Builder( castDevice, new Cast.Listener() );
        
        final GoogleApiClient apiClient = new GoogleApiClient.Builder( mActivity )
          .addApi( Cast.API, apiOptionsBuilder.build() )
          .build();
        
        apiClient.registerConnectionCallbacks( new GoogleApiClient.ConnectionCallbacks() 
        {
          @Override
          public void onConnected( Bundle bundle )
          {      
            try {
              // The stop is sent and the client disconnected even if the call throws.
              Cast.CastApi.stopApplication( apiClient, sessionId );
            } catch ( Exception e ) {
              Log.e( LOG_TAG, "Failed to join application", e );
            }
            apiClient.disconnect();
          }
          
          @Override
          public void onConnectionSuspended( int cause)
          {
          }
        });
        
        apiClient.connect();
      }
    });
  }

    
  /**
   * The pending video description is handed to the new player and then cleared, so a later route
   * selection without a new PlayVideo passes null. A player it replaces is disconnected.
   */
  private void playVideoOnDevice( CastDevice castDevice, boolean canHandleVolume )
  {
    if ( mDevicePlayer != null )
      mDevicePlayer.mApiClient.disconnect();
    mDevicePlayer= new DevicePlayer( castDevice, canHandleVolume );    
    mDevicePlayer.PlayVideo( mVideoDescription, mApplicationId );
    mVideoDescription= null;
  }
  
  /**
   * Local routes are skipped; any route with a cast device is reported with its selection and
   * enabled state.
   */
  @Override
  public void onRouteAdded( MediaRouter router, MediaRouter.RouteInfo route )
  {
    super.onRouteAdded( router, route );    

    if ( route.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL )
      return;
    
    CastDevice castDevice = CastDevice.getFromBundle( route.getExtras() );
    if ( castDevice != null )
    {
      OnRouteAdded( mCppPointer, castDevice.getDeviceId(), castDevice.getFriendlyName(), castDevice.getModelName(), castDevice.getDeviceVersion(), route.getDescription(), route.getPlaybackType(), route.isSelected(), route.isEnabled() );
    }
  }
  
  /**
   * Any cast route selection, not only one started by PlayVideo, replaces the current player and
   * plays the pending description.
   */
  @Override
  public void onRouteSelected( MediaRouter router, MediaRouter.RouteInfo route )
  {
    super.onRouteSelected( router, route );

    CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
    if ( castDevice != null )
    {
      playVideoOnDevice( castDevice, route.getVolumeHandling() == MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE );
    }
  }

  @Override
  public void onRouteUnselected( MediaRouter router, MediaRouter.RouteInfo route )
  {
    super.onRouteUnselected( router, route );
  }

  /**
   * Removal is reported by device id only; the current player is left as it is.
   */
  @Override
  public void onRouteRemoved( MediaRouter router, MediaRouter.RouteInfo route )
  {
    super.onRouteRemoved( router, route );
        
    CastDevice castDevice = CastDevice.getFromBundle( route.getExtras() );
    if ( castDevice != null )
    {
      OnRouteRemoved( mCppPointer, castDevice.getDeviceId() );
    }    
  }
      
  /**
   * Forwards only the description and playback type of a changed cast route.
   */
  @Override
  public void onRouteChanged( MediaRouter router, MediaRouter.RouteInfo route )
  {
    super.onRouteChanged( router, route );    
        
    CastDevice castDevice= CastDevice.getFromBundle( route.getExtras() );
    if ( castDevice != null )
    {
      OnRouteChanged( mCppPointer, castDevice.getDeviceId(), route.getDescription(), route.getPlaybackType() );
    }   
  }
  
  /**
   * Native callbacks; cppPointer lets native code find the receiving object.
   */
  private native void OnRouteAdded( long cppPointer, String deviceId, String friendlyName, String modelName, String deviceVersion, String description, int playbackType, boolean isSelected, boolean isEnabled );
  private native void OnRouteChanged( long cppPointer, String deviceId, String description, int playbackType );
  private native void OnRouteRemoved( long cppPointer, String deviceId );
  private native void OnStartVideoSuccessed( long cppPointer, String deviceId, String sessionId, long maxPosition );
  private native void OnStartVideoFailed( long cppPointer, String deviceId );
  private native void OnActiveSessionInvalidated( long cppPointer, String deviceId );
  private native void OnVideoPlayerStateUpdated( long cppPointer, String deviceId, int playerState );
  private native void OnResumeSessionCompleted( long cppPointer, String deviceId, String sessionId, boolean result );
  

  
  private static final String LOG_TAG= "SymphonyJava";
  private String mApplicationId;
  private Activity mActivity;
  private MediaRouter mMediaRouter;
  private MediaRouteSelector mMediaRouterSelector;
  private long mCppPointer= 0;
  /**
   * The video waiting for a route selection; playVideoOnDevice hands it over and clears it.
   */
  private VideoDescription mVideoDescription;
  /**
   * The only player whose commands the router forwards; null until a route is selected for
   * playback.
   */
  private DevicePlayer mDevicePlayer;

  /**
   * Kept per player and checked when join or launch results arrive.
   */
  private enum Intention
  {
    RESUME_SESSION,
    PLAY_VIDEO,
    UNKNOWN
  }
};
