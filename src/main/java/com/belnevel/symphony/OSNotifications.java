package com.belnevel.symphony;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class OSNotifications
{
	/**
	 * Creates the app's notification channel, named for the user, under the package name as its id.
	 * Platforms before API 26 have no channels, so nothing is done there.
	 */
	public static void createNotificationChannel(Context context, String name, String description)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return;

		// The id is always the package name, so calling this again updates the one channel instead
		// of adding another.
		NotificationChannel channel = new NotificationChannel(context.getPackageName(), name, NotificationManager.IMPORTANCE_DEFAULT);
		// With a null description the channel has none.
		if (description != null)
			channel.setDescription(description);

		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);
	}
}
