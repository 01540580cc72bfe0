/*
 * Bridges OneSignal push notifications to native code. The constructor starts OneSignal with this
 * object as both the received and the opened handler. Each callback then passes the raw
 * notification payload to OnNotificationReceived, together with the stored native pointer.
 * Forwarding stops while that pointer is 0, which resetCppPointer sets.
 */
package com.belnevel.mediaapp;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class OnesignalWrapper implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler
{
	/**
	 * Handle passed back to native code with each callback; 0 means there is no receiver.
	 */
	private long mCppPointer = 0;
	private static final String LOG_TAG = "SymphonyJava";

	public OnesignalWrapper( Context context, long cppPointer )
	{
		Log.d( LOG_TAG, "OnesignalWrapper constructor" );
		mCppPointer = cppPointer;
		// OneSignal shows nothing for notifications that arrive while the app is in focus, and it
		// unsubscribes the device while notifications are disabled.
		OneSignal.startInit( context )
			.setNotificationReceivedHandler( this )
			.setNotificationOpenedHandler( this )
			.inFocusDisplaying( OneSignal.OSInFocusDisplayOption.None )
			.unsubscribeWhenNotificationsAreDisabled( true ).init();
	}
	
	public void resetCppPointer()
	{
		mCppPointer = 0;
	}
	
	/**
	 * tags must be a JSON object string; text that fails to parse sends no tags.
	 */
	public void setTags( String tags )
	{
		try
		{
			JSONObject jo = new JSONObject( tags );
			OneSignal.sendTags( jo );

		}
		catch( Exception e )
		{

		}
	}

	private native void OnNotificationReceived( long cppPointer, String data );

	@Override
	public void notificationReceived( OSNotification notification )
	{
		Log.d( LOG_TAG, "notificationReceived" );
		if( mCppPointer != 0 )
		{
			// Only in-focus notifications are forwarded from here; other notifications reach
			// native code only when the user opens them, through notificationOpened.
			if( notification.isAppInFocus )
			{
				String data = notification.payload.rawPayload;
				OnNotificationReceived( mCppPointer, data );
			}
		}
	}

	@Override
	public void notificationOpened( OSNotificationOpenResult result )
	{
		Log.d( LOG_TAG, "notificationOpened" );
		if( mCppPointer != 0 )
		{
			String data = result.notification.payload.rawPayload;
			OnNotificationReceived( mCppPointer, data );
		}
	}
}
