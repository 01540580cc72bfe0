/*
 * Holds the current device kind as a mutable static, defaulting to tablet.
 */
package com.belnevel.mediaapp;

public class DeviceConfig
{

    public static int DEVICE_TABLET = 1;
    public static int DEVICE_STB = 2;

    public static int device = DEVICE_TABLET;

}
