/*
 * Shows six device properties passed in by the starting intent, each as a labelled line in its own
 * TextView of the system info layout.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SystemInfoActivity extends Activity
{

	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		
		// The layout must be set before the lookups below; otherwise findViewById returns null and
		// the setText calls fail.
		setContentView( Resources.layout.com_tangible_games_system_info );
		// Views are found through the window's decor view, which holds the content set just above.
		mOS = getWindow().getDecorView().findViewById( Resources.id.MEDIAAPP_OS );
		mOSVersion = getWindow().getDecorView().findViewById( Resources.id.MEDIAAPP_OS_VERSION );
		mModelName = getWindow().getDecorView().findViewById( Resources.id.MEDIAAPP_MODEL_NAME );
		mFirmwareVersion = getWindow().getDecorView().findViewById( Resources.id.MEDIAAPP_FIRMWARE_VERSION );
		mKernelVersion = getWindow().getDecorView().findViewById( Resources.id.MEDIAAPP_KERNEL_VERSION );
		mMemoryClass = getWindow().getDecorView().findViewById( Resources.id.MEDIAAPP_MEMORY_CLASS );
		
		
		// Each extra is read as a Serializable and cast to String. A missing extra concatenates as
		// the text null, so a missing "Os" gives "X-Device-OS: null". An extra of another type
		// throws ClassCastException.
		mOsString = "X-Device-OS: " + (String)( getIntent().getSerializableExtra( "Os" ) );
		mOsVersionString = "X-Device-OS-Version: " + (String)( getIntent().getSerializableExtra( "OsVersion" ) );
		mModelNameString = "X-Device-Model-Name: " + (String)( getIntent().getSerializableExtra( "ModelName" ) );
		mFirmwareVersionString = "X-Device-Firmware-Version: " + (String)( getIntent().getSerializableExtra( "FirmwareVersion" ) );
		mKernelVersionString = "X-Device-Kernel-Version: " + (String)( getIntent().getSerializableExtra( "KernelVersion" ) );
		mMemoryClassString = "X-Device-Android-Process-Memory: " + (String)( getIntent().getSerializableExtra( "MemoryClass" ) );
		
		// The views and texts are kept in fields, but no other method of this class reads them.
		mOS.setText( mOsString );
		mOSVersion.setText( mOsVersionString );
		mModelName.setText( mModelNameString );
		mFirmwareVersion.setText( mFirmwareVersionString );
		mKernelVersion.setText( mKernelVersionString );
		mMemoryClass.setText( mMemoryClassString );
		
	}
	
	private TextView mOS;
	private TextView mOSVersion;
	private TextView mModelName;
	private TextView mFirmwareVersion;
	private TextView mKernelVersion;
	private TextView mMemoryClass;
	private String mOsString;
	private String mOsVersionString;
	private String mModelNameString;
	private String mFirmwareVersionString;
	private String mKernelVersionString;
	private String mMemoryClassString;
}
