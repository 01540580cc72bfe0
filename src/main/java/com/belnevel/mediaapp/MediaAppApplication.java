/*
 * Application subclass that loads the MediaApp native library when the class is loaded. In
 * onCreate it passes the default display's size and the asset manager to native code, but only
 * when the current process name equals PACKAGE_ID. Crashlytics (Java and NDK kits) and AppMetrica
 * are then started in every process. Google Analytics state lives in two static fields that
 * analyticsInit fills, and the send and set methods do nothing until then. Each hit builder gets
 * its custom dimensions and metrics from one of two matching helper overloads.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Map;

/**
 * Application for the tv.sybedor.activtv package. It loads the native library, initialises the
 * native side in the main process only, and exposes Google Analytics helpers that are no-ops until
 * analyticsInit has run.
 */
public class MediaAppApplication extends MultiDexApplication  implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Compared with the running process name in onCreate; only a process with exactly this name
	 * runs the native initialisation.
	 */
	private static final String PACKAGE_ID = "tv.sybedor.activtv";
	/**
	 * Type names accepted by sendExceptionToCrashlytics; any other name is ignored there.
	 */
	private static final String NO_OPENGL_CONTEXT_EXCEPTION = "NoOpenGLContext";
	private static final String NO_OPENGL_SURFACE_EXCEPTION = "NoOpenGLSurface";
	private static final String LOG_TAG = "SymphonyJava";

	/**
	 * Runs once when the class is first loaded, so native methods such as NativeOnCreate are bound
	 * before onCreate calls them.
	 */
	static
	{
		System.loadLibrary("MediaApp");
	}


	// Google Analytics Instance.
	private static GoogleAnalytics mAnalytics;
	
	// Tracker assigned by Google Analytics to this application.
	private static Tracker mAnalyticsTracker;

	/**
	 * Returns null until analyticsInit has run; the field is static, so every instance of the
	 * class shares it.
	 */
	public static GoogleAnalytics getAnalytics()
	{
		return mAnalytics;
	}

	/**
	 * Null until analyticsInit has run.
	 */
	public static Tracker getAnalyticsTracker()
	{
		return mAnalyticsTracker;
	}
	/*
	 * Мы хотим получать оповещения об исключениях через Crashlytics
	 */
	public void sendExceptionToCrashlytics( String exceptionType, String description )
	{
		// The matching exception is thrown only to be caught right below, so Crashlytics records
		// it as a non-fatal with this method's stack trace and the description as its message; a
		// type matching neither constant throws nothing and nothing is logged.
		try
		{
			// compareTo returns 0 only on an exact, case-sensitive match, so "NoOpenGLContext"
			// matches but "noopenglcontext" does not.
			if( exceptionType.compareTo( NO_OPENGL_CONTEXT_EXCEPTION ) == 0 )
				throw new NoOpenGLContextException( description );
			else if( exceptionType.compareTo( NO_OPENGL_SURFACE_EXCEPTION ) == 0 )
				throw new NoOpenGLSurfaceException( description );
		}
		catch( Exception e )
		{
			Log.d( LOG_TAG, "catch( SmotreshkaTestException e )" );
			Crashlytics.logException( e );
		}
	}
		
	/**
	 * Implemented in the MediaApp library; takes the display size in pixels and this application's
	 * asset manager.
	 */
	public native void NativeOnCreate( int windowWidth, int windowHeight, AssetManager assets );

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void onCreate()
	{
		// Registered first, in every process, so this object gets activity lifecycle events;
		// onTerminate unregisters it.
		registerActivityLifecycleCallbacks( this );
		// Application.onCreate runs in each process of the app; the name lookup limits the native
		// start-up to the process named PACKAGE_ID.
		if( getCurrentProcessName( getApplicationContext() ).equals( PACKAGE_ID ) )
		{
			WindowManager wm = (WindowManager)getSystemService( Context.WINDOW_SERVICE );
			Display display = wm.getDefaultDisplay();
			final int windowWidth, windowHeight;
			// Display.getSize exists only from HONEYCOMB_MR2 on, so older releases fall back to
			// getWidth and getHeight.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 )
			{
				windowWidth  = display.getWidth( );
				windowHeight = display.getHeight( );
			}
			else
			{
				Point screenSize = new Point( );
				display.getSize( screenSize );

				windowWidth  = screenSize.x;
				windowHeight = screenSize.y;
			}

			// Runs before Crashlytics is started and before super.onCreate.
			NativeOnCreate( windowWidth, windowHeight, getAssets() );
		}

		// Start the Crashlytics kits (Java and NDK).
		Fabric.with( this, new Crashlytics(), new CrashlyticsNdk() );
		super.onCreate();
		
		// Creating an extended library configuration.
		YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder( "YOUR_APPMETRICA_API_KEY" ).build();
		// Initializing the AppMetrica SDK.
		YandexMetrica.activate( getApplicationContext(), config );
		// Automatic tracking of user activity.
		YandexMetrica.enableActivityAutoTracking( this );
	}

	/**
	 * Matches this process's pid against ActivityManager's list of running app processes and
	 * returns that entry's name, or null when no entry has the pid.
	 */
	private static String getCurrentProcessName( Context cxt )
	{
		int pid = android.os.Process.myPid( );
		ActivityManager activityManager = (ActivityManager) cxt.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
		for( ActivityManager.RunningAppProcessInfo procInfo : runningApps )
		{
			if(procInfo.pid == pid) return procInfo.processName;
		}
		return null;
	}

	@Override
	public void onLowMemory()
	{
		Log.w( LOG_TAG, "MediaAppApplication->onLowMemory( )" ); 
		super.onLowMemory( );
	}

	@Override
	public void onTerminate()
	{
		Log.w( LOG_TAG, "MediaAppApplication->onTerminate( )" ); 
		
		// Balances the registration made at the start of onCreate.
		unregisterActivityLifecycleCallbacks( this );
		super.onTerminate( );
	}

	@Override
	public void onTrimMemory( int level )
	{
		Log.w( LOG_TAG, "MediaAppApplication->onTrimMemory( )" );
		super.onTrimMemory( level );
	}
	
	/**
	 * The lifecycle callbacks are registered, but every one of them has an empty body.
	 */
	@Override
	public void onActivityCreated( Activity activity, Bundle savedInstanceState )
	{
	}

	@Override
	public void onActivityDestroyed( Activity activity )
	{
	}

	@Override
	public void onActivityPaused( Activity activity )
	{
	}

	@Override
	public void onActivityResumed( Activity activity )
	{
	}

	@Override
	public void onActivitySaveInstanceState( Activity activity, Bundle outState )
	{
	}

	@Override
	public void onActivityStarted( Activity activity )
	{
	}

	@Override
	public void onActivityStopped( Activity activity )
	{
	}
	
	/**
	 * Sets up the shared GoogleAnalytics instance and tracker once. A later call returns early
	 * only when both are already set, so its tracking ID and sample rate are ignored. sampleRate
	 * is the percentage of clients whose hits are sent.
	 */
	public void analyticsInit( String trackingID, int sampleRate )
	{
		if( mAnalytics != null && mAnalyticsTracker != null )
			return;
		
		mAnalytics = GoogleAnalytics.getInstance( this );
		
		mAnalytics.enableAutoActivityReports( this );						
		// Queued hits are dispatched every 30 seconds.
		mAnalytics.setLocalDispatchPeriod( 30 );
				
		mAnalyticsTracker = mAnalytics.newTracker( trackingID );
		// Uncaught exceptions are also sent as exception hits, and advertising id collection is
		// switched on.
		mAnalyticsTracker.enableExceptionReporting( true );
		mAnalyticsTracker.enableAdvertisingIdCollection( true );
		mAnalyticsTracker.setSampleRate( sampleRate );
	}
	
	/**
	 * Sets a field on the tracker so that it goes with every later hit; does nothing before
	 * analyticsInit.
	 */
	public void analyticsSetParameter( String parameterName, String parameterValue )
	{
		if( mAnalyticsTracker ==  null )
			return;
		mAnalyticsTracker.set( parameterName, parameterValue );
	}
	
	/**
	 * Sends a screen view that forces a new analytics session. The screen name is set on the
	 * tracker itself, so it also stays on later hits until it is changed.
	 */
	public void analyticsRestartSession( Map<Integer,String> dimensions , Map<Integer,String> metrics , String screenName )
	{
		if( mAnalyticsTracker == null )
			return;
		
		mAnalyticsTracker.setScreenName( screenName );
		// Build and send a screen view that starts a new session.
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
		analyticsSetDimensionsAndMetrics(dimensions, metrics, builder);
		builder.setNewSession();
		mAnalyticsTracker.send(builder.build());
	}
	
	/**
	 * Same as analyticsRestartSession, except that no new session is started.
	 */
	public void analyticsSendScreenHit( Map<Integer,String> dimensions , Map<Integer,String> metrics , String screenName )
	{
		if( mAnalyticsTracker == null )
			return;
		
		mAnalyticsTracker.setScreenName( screenName );
		// Build and send a screen view.
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
		analyticsSetDimensionsAndMetrics(dimensions, metrics, builder);
		mAnalyticsTracker.send( builder.build() );		
	}
	
	/**
	 * Sends one event hit with the given category, action, label and value, plus the custom
	 * dimensions and metrics; does nothing before analyticsInit.
	 */
	public void analyticsSendEvent( Map<Integer,String> dimensions , Map<Integer,String> metrics , String category, String action, String label, int value )
	{
		if( mAnalyticsTracker == null )
			return;
		// Build and send an Event.
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		analyticsSetDimensionsAndMetrics(dimensions, metrics, builder);
		builder.setCategory( category );
		builder.setAction( action );
		builder.setLabel( label );
		builder.setValue( value );
		mAnalyticsTracker.send( builder.build() );
	}
	
	/**
	 * Copies map entries to the builder, using each key as the custom dimension or metric index;
	 * either map may be null. Example: metrics {1: "2.5", 2: "abc"} sets metric 1 to 2.5 and skips
	 * index 2 because parseFloat throws; a null value also throws and is skipped.
	 */
	private void analyticsSetDimensionsAndMetrics(Map<Integer,String> dimensions , Map<Integer,String> metrics, HitBuilders.ScreenViewBuilder builder)
	{
		// Set dimensions
		if(dimensions != null)
		{
			for (Map.Entry<Integer, String> entry : dimensions.entrySet())
			{
				builder.setCustomDimension(entry.getKey(), entry.getValue());
			}
		}
		
		// Set metrics; values that are not numbers are skipped
		if(metrics != null)
		{
			for (Map.Entry<Integer, String> entry : metrics.entrySet())
			{
				try{
					float value = Float.parseFloat(entry.getValue());
					builder.setCustomMetric(entry.getKey(), value);
				}catch(Exception e){
					
				}
			}
		}
	}
	/**
	 * Same body as the ScreenViewBuilder overload; the compiler picks this one for event builders,
	 * so a change to one belongs in both.
	 */
	private void analyticsSetDimensionsAndMetrics(Map<Integer,String> dimensions , Map<Integer,String> metrics, HitBuilders.EventBuilder builder)
	{
		// Set dimensions
		if(dimensions != null)
		{
			for (Map.Entry<Integer, String> entry : dimensions.entrySet())
			{
				builder.setCustomDimension(entry.getKey(), entry.getValue());
			}
		}
		
		// Set metrics; values that are not numbers are skipped
		if(metrics != null)
		{
			for (Map.Entry<Integer, String> entry : metrics.entrySet())
			{
				try{
					float value = Float.parseFloat(entry.getValue());
					builder.setCustomMetric(entry.getKey(), value);
				}catch(Exception e){
					
				}
			}
		}
	}
	
	/**
	 * Thrown and caught only inside sendExceptionToCrashlytics, so the reported exception's class
	 * name shows the kind of failure.
	 */
	class NoOpenGLContextException extends Exception
	{
		//Parameterless Constructor
		NoOpenGLContextException() {}
		
		//Constructor that accepts a message
		NoOpenGLContextException( String message ) { super( message ); }
	}

	/**
	 * Counterpart of NoOpenGLContextException for the NO_OPENGL_SURFACE_EXCEPTION type name.
	 */
	class NoOpenGLSurfaceException extends Exception
	{
		//Parameterless Constructor
		NoOpenGLSurfaceException( ) {  }
		
		//Constructor that accepts a message
		NoOpenGLSurfaceException( String message ) { super( message ); }
	}

}
