/*
 * Shows an editable form of three connection settings (a server, a websocket server and a
 * websocket port) and hands the edited values to the native onSave. show() packs eighteen strings
 * into Intent extras, and onCreate reads them back under the same keys into fields, filling the
 * three EditTexts from the current values. The set_defaults, set_rc and set_prod handlers each
 * copy one of three preset triples into both the fields and the EditTexts. save reads the
 * EditTexts and closes the screen, and systemInfo forwards the six device strings to
 * SystemInfoActivity.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tv.sybedor.activtv.R;

public class SystemSettingsWindowActivity extends Activity
{
	private static final String LOG_TAG      = "SymphonyJava";
	
	private EditText mServer;
	private EditText mWebsocketServer;
	private EditText mWebsocketPort;
	private Button mSaveButton;
	private Button mCancelButton;
	private View mFocusedView = null;
	/**
	 * Three preset triples, each filled once in onCreate and copied into the form by its own
	 * button handler.
	 */
	private String mServerDefaultString;
	private String mWebsocketServerDefaultString;
	private String mWebsocketPortDefaultString;
	/**
	 * Current values, set in onCreate and replaced by the preset handlers.
	 */
	private String mServerString;
	private String mWebsocketServerString;
	private String mWebsocketPortString;
	private String mServerRCString;
	private String mWebsocketServerRCString;
	private String mWebsocketPortRCString;
	private String mServerProdString;
	private String mWebsocketServerProdString;
	private String mWebsocketPortProdString;
	private String mOs;
	private String mOsVersion;
	private String mModelName;
	private String mFirmwareVersion;
	private String mKernelVersion;
	private String mMemoryClass;

	/**
	 * Each extra key written here must match the key onCreate reads, since a mismatched key leaves
	 * that field null there. No Intent flags are added, so when context is an Activity the new
	 * screen starts in the caller's task.
	 */
	public static void show(Context context,
	                        String serverDefault, String websocketServerDefault, String websocketPortDefault,
	                        String server, String websocketServer, String websocketPort,
	                        String serverRC, String websocketServerRC, String websocketPortRC,
	                        String serverProd, String websocketServerProd, String websocketPortProd,
	                        String os, String osVersion, String modelName, String firmwareVersion, String kernelVersion, String memoryClass)
	{
		Intent systemSettingsWindowActivityIntent = new Intent(context, SystemSettingsWindowActivity.class);
		
		systemSettingsWindowActivityIntent.putExtra("ServerDefault", serverDefault);
		systemSettingsWindowActivityIntent.putExtra("WebsocketServerDefault", websocketServerDefault);
		systemSettingsWindowActivityIntent.putExtra("WebsocketPortDefault", websocketPortDefault);
		systemSettingsWindowActivityIntent.putExtra("Server", server);
		systemSettingsWindowActivityIntent.putExtra("WebsocketServer", websocketServer);
		systemSettingsWindowActivityIntent.putExtra("WebsocketPort", websocketPort);
		systemSettingsWindowActivityIntent.putExtra("ServerRC", serverRC);
		systemSettingsWindowActivityIntent.putExtra("WebsocketServerRC", websocketServerRC);
		systemSettingsWindowActivityIntent.putExtra("WebsocketPortRC", websocketPortRC);
		systemSettingsWindowActivityIntent.putExtra("ServerProd", serverProd);
		systemSettingsWindowActivityIntent.putExtra("WebsocketServerProd", websocketServerProd);
		systemSettingsWindowActivityIntent.putExtra("WebsocketPortProd", websocketPortProd);
		systemSettingsWindowActivityIntent.putExtra("Os", os);
		systemSettingsWindowActivityIntent.putExtra("OsVersion", osVersion);
		systemSettingsWindowActivityIntent.putExtra("ModelName", modelName);
		systemSettingsWindowActivityIntent.putExtra("FirmwareVersion", firmwareVersion);
		systemSettingsWindowActivityIntent.putExtra("KernelVersion", kernelVersion);
		systemSettingsWindowActivityIntent.putExtra("MemoryClass", memoryClass);

		context.startActivity(systemSettingsWindowActivityIntent);
	}

	/**
	 * Has the (View) signature Android requires for handlers named by android:onClick. It saves
	 * what is in the EditTexts at click time, including anything typed by hand, rather than the
	 * m...String fields. onSave runs before finish() is called.
	 */
	public void save(View view)
	{
		onSave(mServer.getText().toString(), mWebsocketServer.getText().toString(), mWebsocketPort.getText().toString());
		finish();
	}
	
	/**
	 * Closes the screen without calling onSave, so any edits are dropped.
	 */
	public void cancel(View view)
	{
		finish();
	}

	/**
	 * Fills the form with the default triple. Nothing is saved until save() runs, and a later
	 * preset button replaces these values again.
	 */
	public void set_defaults(View view)
	{
		mServerString = mServerDefaultString;
		mWebsocketServerString = mWebsocketServerDefaultString;
		mWebsocketPortString = mWebsocketPortDefaultString;
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);
	}

	/**
	 * Same steps as set_defaults, using the RC triple.
	 */
	public void set_rc(View view)
	{
		mServerString = mServerRCString;
		mWebsocketServerString = mWebsocketServerRCString;
		mWebsocketPortString = mWebsocketPortRCString;
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);
	}

	/**
	 * Same steps as set_defaults, using the Prod triple.
	 */
	public void set_prod(View view)
	{
		mServerString = mServerProdString;
		mWebsocketServerString = mWebsocketServerProdString;
		mWebsocketPortString = mWebsocketPortProdString;
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);
	}

	/**
	 * Passes on the six device strings received in onCreate unchanged; this screen stays open
	 * underneath SystemInfoActivity.
	 */
	public void systemInfo(View view)
	{
		Intent systemInfoActivityIntent = new Intent(this, SystemInfoActivity.class);
		systemInfoActivityIntent.putExtra("Os", mOs);
		systemInfoActivityIntent.putExtra("OsVersion", mOsVersion);
		systemInfoActivityIntent.putExtra("ModelName", mModelName);
		systemInfoActivityIntent.putExtra("FirmwareVersion", mFirmwareVersion);
		systemInfoActivityIntent.putExtra("KernelVersion", mKernelVersion);
		systemInfoActivityIntent.putExtra("MemoryClass", mMemoryClass);

		startActivity(systemInfoActivityIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// setContentView must run before the lookups below, which would otherwise find no views
		// and return null.
		setContentView(R.layout.com_tangible_games_system_settings_window);

		mServer = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SERVER);
		mWebsocketServer = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_WEBSOCKET_SERVER);
		mWebsocketPort = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_WEBSOCKET_PORT);
		mSaveButton = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON);
		mCancelButton = getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON);

		// getSerializableExtra returns the String stored by putExtra, since String is
		// Serializable; an absent key gives null.
		mServerDefaultString = (String)getIntent().getSerializableExtra("ServerDefault");
		mWebsocketServerDefaultString = (String)getIntent().getSerializableExtra("WebsocketServerDefault");
		mWebsocketPortDefaultString = (String)getIntent().getSerializableExtra("WebsocketPortDefault");
		mServerString = (String)getIntent().getSerializableExtra("Server");
		mWebsocketServerString = (String)getIntent().getSerializableExtra("WebsocketServer");
		mWebsocketPortString = (String)getIntent().getSerializableExtra("WebsocketPort");

		// The form starts from the current values, not from the defaults.
		mServer.setText(mServerString);
		mWebsocketServer.setText(mWebsocketServerString);
		mWebsocketPort.setText(mWebsocketPortString);

		// Presets are only stored here and are shown only when their button is pressed.
		mServerRCString = (String)getIntent().getSerializableExtra("ServerRC");
		mWebsocketServerRCString = (String)getIntent().getSerializableExtra("WebsocketServerRC");
		mWebsocketPortRCString = (String)getIntent().getSerializableExtra("WebsocketPortRC");
		mServerProdString = (String)getIntent().getSerializableExtra("ServerProd");
		mWebsocketServerProdString = (String)getIntent().getSerializableExtra("WebsocketServerProd");
		mWebsocketPortProdString = (String)getIntent().getSerializableExtra("WebsocketPortProd");

		// Device details are not shown on this screen; they are kept only for systemInfo.
		mOs = (String)getIntent().getSerializableExtra("Os");
		mOsVersion = (String)getIntent().getSerializableExtra("OsVersion");
		mModelName = (String)getIntent().getSerializableExtra("ModelName");
		mFirmwareVersion = (String)getIntent().getSerializableExtra("FirmwareVersion");
		mKernelVersion = (String)getIntent().getSerializableExtra("KernelVersion");
		mMemoryClass = (String)getIntent().getSerializableExtra("MemoryClass");
	}

	/**
	 * Receives the three strings exactly as typed; the port is neither checked nor converted to a
	 * number.
	 */
	public native void onSave(String server, String websocketServer, String websocketPort);
}
