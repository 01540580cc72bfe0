package com.belnevel.symphony;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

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
			url = new URL(sUrl[0]);
		}
		catch (Exception e)
		{
            return new Boolean(false);
        }
        
        HttpURLConnection connection;
        
		try 
		{
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			connection.connect();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				connection.disconnect();
				return new Boolean(false);
			}

			if (!inputStreamToFile(mContext, connection.getInputStream(), mCacheFileName))
			{
				connection.disconnect();
				return new Boolean(false);
			}

			connection.disconnect();
		} 
		catch (Exception e) 
		{
            return new Boolean(false);
        }

		return new Boolean(true);
    }

    @Override
    protected void onPostExecute(Boolean result) 
	{
		if (!result)
		{
			return;
		}

		LoadAndInstallApk.startUpdate(mContext, mCacheFileName);
    }

    private static boolean inputStreamToFile(Context context, InputStream in, String fileName) 
	{ 
		try 
		{
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) 
			{
				out.write(buffer, 0, read);
			}

			out.close();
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
    	intent.setDataAndType(Uri.fromFile(context.getFileStreamPath(fileName)), "application/vnd.android.package-archive");
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setPackage("com.android.packageinstaller");
    	context.startActivity(intent);
    }
}
