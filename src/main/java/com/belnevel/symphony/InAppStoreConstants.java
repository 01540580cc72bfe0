/*
 * Turns in-app billing response codes into their constant names for messages. Codes outside the
 * table get a generic text carrying the number.
 */
package com.belnevel.symphony;

class InAppStoreConstants
{
	private static final String[] RESPONSE_DESCS = {
		"BILLING_RESPONSE_RESULT_OK",
		"BILLING_RESPONSE_RESULT_USER_CANCELED",
		"BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE",
		"BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE",
		"BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE",
		"BILLING_RESPONSE_RESULT_DEVELOPER_ERROR",
		"BILLING_RESPONSE_RESULT_ERROR",
		"BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED",
		"BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED"
	};

	/**
	 * The name of an in-app billing response code, e.g. 7 gives
	 * BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED.
	 */
	public static String getResponseDesc(int responseCode)
	{
		// Negative codes and codes from 9 up fall outside the nine names. They get text instead of
		// an index error.
		if (responseCode < 0 || responseCode >= RESPONSE_DESCS.length)
			return "Unknown response code " + responseCode;
		return RESPONSE_DESCS[responseCode];
	}
}
