/*
 * Each nested class holds int constants copied from the matching R class, so
 * Resources.id.MEDIAAPP_OS has the same value as R.id.MEDIAAPP_OS. Names that have no resource
 * hold NO_RESORCE (-1) instead of an R value. Some constant names match their R field names and
 * some differ, so each mapping has to be read line by line.
 */
package com.belnevel.mediaapp;

import tv.sybedor.activtv.R;

/**
 * Maps the R identifiers of the tv.sybedor.activtv package to stable names. Code in this package
 * can then refer to resources without importing that R directly.
 */
public class Resources
{
	/**
	 * Placeholder value for names without a resource; MEDIAAPP_LOGIN_EGG and
	 * MEDIAAPP_LOGIN_EXTERNAL_LINK_BUTTON use it.
	 */
	public final static int NO_RESORCE=-1;

	/**
	 * Layout ids for setContentView; each name equals its R.layout field name, and
	 * com_tangible_games_system_info is the layout that SystemInfoActivity inflates.
	 */
	public class layout
	{
		public final static int com_tangible_games_main=R.layout.com_tangible_games_main;
		public final static int com_tangible_games_login=R.layout.com_tangible_games_login;
		/**
		 * Login layouts come in plain, stb and phone variants, and the EULA layout in plain and
		 * phone variants, each with its own R layout.
		 */
		public final static int com_tangible_games_login_stb=R.layout.com_tangible_games_login_stb;
		public final static int com_tangible_games_login_phone=R.layout.com_tangible_games_login_phone;
		public final static int com_tangible_games_eula = R.layout.com_tangible_games_eula;
		public final static int com_tangible_games_eula_phone = R.layout.com_tangible_games_eula_phone;
		public final static int com_tangible_games_search= R.layout.com_tangible_games_search;
		public final static int com_tangible_games_search_child= R.layout.com_tangible_games_search_child;
		public final static int com_tangible_games_system_settings_window= R.layout.com_tangible_games_system_settings_window;
		public final static int com_tangible_games_system_info = R.layout.com_tangible_games_system_info;

	}
	/**
	 * Holds one drawable whose constant name differs from its R field, so R.drawable.empty is
	 * reached as com_tangible_games_empty.
	 */
	public class drowable
	{
		public final static int com_tangible_games_empty = R.drawable.empty;
	}
	/**
	 * View ids looked up in the layouts above through findViewById.
	 */
	public class id
	{
		/**
		 * These six names differ from their camel-case R fields; for example, MEDIAAPP_MAIN_LAYOUT
		 * holds R.id.mainLayout.
		 */
		public final static int MEDIAAPP_MAIN_LAYOUT = R.id.mainLayout;
		public final static int MEDIAAPP_OPENGL_VIEW = R.id.openGLView;
		public final static int MEDIAAPP_IVI_LAYOUT= R.id.iviLayout;
		public final static int MEDIAAPP_IRDETO_LAYOUT= R.id.irdetoLayout;
		public final static int MEDIAAPP_VIDEO_VIEW= R.id.videoView;
		public final static int MEDIAAPP_DEFAULT_FOCUS_LAYOUT= R.id.defaultFocusLayout;

		/**
		 * From here on, each constant except the two NO_RESORCE entries copies the R.id field of
		 * the same name.
		 */
		public final static int MEDIAAPP_LOGIN= R.id.MEDIAAPP_LOGIN;
		public final static int MEDIAAPP_LOGIN_TOP_BAR= R.id.MEDIAAPP_LOGIN_TOP_BAR;
		public final static int MEDIAAPP_LOGIN_HEADER= R.id.MEDIAAPP_LOGIN_HEADER;
		public final static int MEDIAAPP_LOGIN_INPUT_HEADER= R.id.MEDIAAPP_LOGIN_INPUT_HEADER;
		public final static int MEDIAAPP_PASSWORD_INPUT_HEADER= R.id.MEDIAAPP_PASSWORD_INPUT_HEADER;
		public final static int MEDIAAPP_LOGIN_EULA_LINK_BUTTON= R.id.MEDIAAPP_LOGIN_EULA_LINK_BUTTON;
		public final static int MEDIAAPP_QUERY= R.id.MEDIAAPP_QUERY;
		public final static int MEDIAAPP_ERROR_TEXT= R.id.MEDIAAPP_ERROR_TEXT;
		public final static int MEDIAAPP_FOOTER= R.id.MEDIAAPP_FOOTER;
		public final static int MEDIAAPP_LOGIN_BUTTON= R.id.MEDIAAPP_LOGIN_BUTTON;
		public final static int MEDIAAPP_RESET_PASSWORD_BUTTON= R.id.MEDIAAPP_RESET_PASSWORD_BUTTON;
		public final static int MEDIAAPP_CANCEL_BUTTON= R.id.MEDIAAPP_CANCEL_BUTTON;
		/**
		 * Four constants are declared in one statement; each still copies its own R.id field.
		 */
		public final static int MEDIAAPP_CHANNEL_TITLE = R.id.MEDIAAPP_CHANNEL_TITLE,
				MEDIAAPP_CHANNELS = R.id.MEDIAAPP_CHANNELS,
				MEDIAAPP_CHANNEL_BUTTON = R.id.MEDIAAPP_CHANNEL_BUTTON,
				MEDIAAPP_CHANNEL_DESC = R.id.MEDIAAPP_CHANNEL_DESC;

		/**
		 * These two hold NO_RESORCE instead of an R.id value; -1 equals View.NO_ID, for which
		 * findViewById returns null.
		 */
		public final static int MEDIAAPP_LOGIN_EGG = NO_RESORCE;
		public final static int MEDIAAPP_LOGIN_EXTERNAL_LINK_BUTTON = NO_RESORCE;

		public final static int MEDIAAPP_LOGIN_EULA_PLACE= R.id.MEDIAAPP_LOGIN_EULA_PLACE;
		public final static int MEDIAAPP_EULA_HEADER= R.id.MEDIAAPP_EULA_HEADER;
		public final static int MEDIAAPP_EULA_WEB_VIEW= R.id.MEDIAAPP_EULA_WEB_VIEW;
		public final static int MEDIAAPP_MESSAGE_TEXT= R.id.MEDIAAPP_MESSAGE_TEXT;
		public final static int MEDIAAPP_EULA_AGREE= R.id.MEDIAAPP_EULA_AGREE;
		public final static int MEDIAAPP_SPINNER = R.id.MEDIAAPP_SPINNER;
		public final static int MEDIAAPP_QRCODE = R.id.MEDIAAPP_QRCODE;

		public final static int MEDIAAPP_EULA_CANCEL= R.id.MEDIAAPP_EULA_CANCEL;

		/**
		 * Six button ids, each copied from the R.id field of the same name.
		 */
		public final static int MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON= R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON;
		public final static int MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON;
		public final static int MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON = R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON;
		public final static int MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON= R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON;
		public final static int MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON= R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON;
		public final static int MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON= R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON;

		public final static int MEDIAAPP_PASSWORD= R.id.MEDIAAPP_PASSWORD;
		public final static int MEDIAAPP_SERVER= R.id.MEDIAAPP_SERVER;
		public final static int MEDIAAPP_WEBSOCKET_SERVER= R.id.MEDIAAPP_WEBSOCKET_SERVER;
		public final static int MEDIAAPP_WEBSOCKET_PORT= R.id.MEDIAAPP_WEBSOCKET_PORT;

		/**
		 * TextView ids in the system info layout; SystemInfoActivity fills each one with a
		 * labelled intent extra.
		 */
		public final static int MEDIAAPP_OS = R.id.MEDIAAPP_OS,
				MEDIAAPP_OS_VERSION = R.id.MEDIAAPP_OS_VERSION,
				MEDIAAPP_MODEL_NAME = R.id.MEDIAAPP_MODEL_NAME,
				MEDIAAPP_FIRMWARE_VERSION = R.id.MEDIAAPP_FIRMWARE_VERSION,
				MEDIAAPP_KERNEL_VERSION = R.id.MEDIAAPP_KERNEL_VERSION,
				MEDIAAPP_MEMORY_CLASS = R.id.MEDIAAPP_MEMORY_CLASS;

	}

	/**
	 * String ids for the exit dialog and initialisation error texts. The MEDIAAPP_ prefix is added
	 * here and is not part of the R.string names; for example, MEDIAAPP_EXIT_DIALOG_TITLE holds
	 * R.string.EXIT_DIALOG_TITLE.
	 */
	public class string
	{
		public final static int MEDIAAPP_EXIT_DIALOG_TITLE=R.string.EXIT_DIALOG_TITLE;
		public final static int MEDIAAPP_EXIT_DIALOG_MESSAGE=R.string.EXIT_DIALOG_MESSAGE;
		public final static int MEDIAAPP_EXIT_DIALOG_YES_BUTTON=R.string.EXIT_DIALOG_YES_BUTTON;
		public final static int MEDIAAPP_EXIT_DIALOG_NO_BUTTON=R.string.EXIT_DIALOG_NO_BUTTON;
		public final static int MEDIAAPP_INITIALIZATION_ERROR_TITLE=R.string.INITIALIZATION_ERROR_TITLE;
		public final static int MEDIAAPP_INITIALIZATION_ERROR_MESSAGE=R.string.INITIALIZATION_ERROR_MESSAGE;
		public final static int MEDIAAPP_INITIALIZATION_ERROR_BUTTON=R.string.INITIALIZATION_ERROR_BUTTON;

	}
}
