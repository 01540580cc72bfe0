/*
 * Holds the same scheme and server constants that ProviderVoiceSearch declares privately.
 */
package com.belnevel.mediaapp.provider;

public class ProviderVoiceSearchData {
    public static final String URL_SCHEME = "mediatv";
    public static final String SERVER_PROD = "https://fe.tv.provider.example:8444";
}
