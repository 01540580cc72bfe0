/*
 * Gives the absolute path of the app's private files directory as a string.
 */
package com.belnevel.symphony;

import android.content.Context;

public class Utils
{
	public static String getFilesDir(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}
}
