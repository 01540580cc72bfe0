/*
 * Defines an integer identifier for each application variant this code can run as, numbered in
 * order from 1 to 39 with no gaps or repeats. One static field selects the active variant by
 * holding one of those numbers.
 */
package com.belnevel.mediaapp;

class ApplicationConfig {

    /**
     * Each identifier is distinct, so an equality test on app matches exactly one variant. None is
     * final, so they are not compile-time constants and every read goes to the field at run time.
     */
    public static int APPLICATION_SMOTRESHKA    = 1;
    public static int APPLICATION_ACTIVTV       = 2;
    public static int APPLICATION_ALMATV        = 3;
    public static int APPLICATION_SAMSUNGTV     = 4;
    public static int APPLICATION_SEVENSKYTV    = 5;
    public static int APPLICATION_TELEKARTA     = 6;
    public static int APPLICATION_ALTELTV       = 7;
    public static int APPLICATION_CELLCARDTV    = 8;
    public static int APPLICATION_BEELINETV     = 9;
    public static int APPLICATION_TELE2TV       = 10;
    public static int APPLICATION_KTTV          = 11;
    public static int APPLICATION_MTSTV         = 12;
    public static int APPLICATION_MTSHOTELS     = 13;
    public static int APPLICATION_TATTELEKOMTV  = 14;
    public static int APPLICATION_BEETV         = 15;
    public static int APPLICATION_TTKTV         = 16;
    public static int APPLICATION_BEELINEAMTV   = 17;
    public static int APPLICATION_OTV           = 18;
    public static int APPLICATION_ALMAGROUP     = 19;
    public static int APPLICATION_NTVPLUS       = 20;
    public static int APPLICATION_GALAMTV       = 21;
    public static int APPLICATION_DARPLAY       = 22;
    public static int APPLICATION_VIRGIN        = 23;
    public static int APPLICATION_UFANET        = 24;
    public static int APPLICATION_AKADOTV       = 25;
    public static int APPLICATION_ZELENAYATV    = 26;
    public static int APPLICATION_MGTS          = 27;
    public static int APPLICATION_PROGTEH       = 28;
    public static int APPLICATION_GPM           = 29;
    public static int APPLICATION_CHANNELONE    = 30;
    public static int APPLICATION_TNT           = 31;
    public static int APPLICATION_QWERTY        = 32;
    public static int APPLICATION_SETANTA       = 33;
    public static int APPLICATION_RZD           = 34;
    public static int APPLICATION_KAZTELEKOM    = 35;
    public static int APPLICATION_TRICOLOR      = 36;
    public static int APPLICATION_METROSET      = 37;
    public static int APPLICATION_RTVI          = 38;
    /**
     * 39 is the highest value in use, so a further identifier needs a value above it to stay
     * distinct.
     */
    public static int APPLICATION_MEGAITV       = 39;



    /**
     * Starts as the identifier with value 2. Code in this package can reassign it at run time,
     * since the class is package-private.
     */
    public static int app = APPLICATION_ACTIVTV;
}
