/*
 * Downloads a file over HTTP on a background thread into app-private storage, then asks the system
 * installer to open it as an APK. doInBackground sends a GET and requires a 200 response. It then
 * streams the body into the file through inputStreamToFile. onPostExecute runs startUpdate only
 * when every step succeeded. The context and file name given at construction are shared by both
 * phases.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class LoadAndInstallApk extends AsyncTask<String, Integer, Boolean>
{
    private Context		mContext	= null;
    private String		mCacheFileName;		
 
    public LoadAndInstallApk(Context context, String cacheFileName) 
	{
        this.mContext = context;
        this.mCacheFileName = cacheFileName;
    }

    @Override
    protected Boolean doInBackground(String... sUrl) 
	{
		URL url;
        
		try 
		{
			// Only the first argument is used; a malformed URL ends the task with false before any
			// connection or file is made.
			url = new URL(sUrl[0]);
		}
		catch (Exception e)
		{
            return false;
        }
        
        HttpURLConnection connection = null;
        
		try 
		{
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			connection.connect();

			// Any status other than 200 yields false, so no file is written and no installer is
			// shown.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				connection.disconnect();
				return false;
			}

			if (!inputStreamToFile(mContext, connection.getInputStream(), mCacheFileName))
			{
				connection.disconnect();
				return false;
			}

			connection.disconnect();
		} 
		catch (Exception e) 
		{
			// connection is still null if openConnection itself threw, so there is nothing to
			// disconnect.
			if (connection != null)
			{
				connection.disconnect();
			}
            return false;
        }

		return true;
    }

    @Override
    protected void onPostExecute(Boolean result) 
	{
		// A false result ends the task silently; the caller gets no callback or message.
		if (!result)
		{
			return;
		}

		LoadAndInstallApk.startUpdate(mContext, mCacheFileName);
    }

    private static boolean inputStreamToFile(Context context, InputStream in, String fileName) 
	{ 
		// Both streams are closed on every path.
		try (InputStream input = in; FileOutputStream out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE))
		{

			// The body is copied in 1024-byte chunks until read returns -1 at end of stream; only
			// the bytes actually read are written each time.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = input.read(buffer)) != -1) 
			{
				out.write(buffer, 0, read);
			}

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
    }

    private static void startUpdate(Context context, String fileName)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	// From API 24 a file URI may not leave the app, so the installer, whichever package it is,
    	// gets the file from the FileProvider with the right to read it.
    	File file = context.getFileStreamPath(fileName);
    	// The authority is the package name plus ".fileprovider", and FileProvider resolves it
    	// against a provider registered under exactly that name.
    	Uri uri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    	intent.setDataAndType(uri, "application/vnd.android.package-archive");
    	// NEW_TASK is needed because the context may not be an Activity, and the read grant lets
    	// the installer open the content URI.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	context.startActivity(intent);
    }
}
