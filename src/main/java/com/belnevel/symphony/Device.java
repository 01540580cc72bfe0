/*
 * Static helpers that report device and system facts: a persistent id, naming and version strings,
 * display metrics, physical network interfaces with hardware addresses, and the music stream
 * volume as a fraction from 0 to 1. The id is cached in a static field and in SharedPreferences,
 * so later calls return the same value. setVolume and getVolume share the static mVolume.
 * getVolume uses it to report the exact fraction last set instead of the stream's coarser integer
 * level.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Device {

    /**
     * mIsFirstCall and mVolume remember the last fraction reported or set. This lets getVolume
     * return the exact value given to setVolume instead of the rounded stream level.
     */
    private static boolean mIsFirstCall = true;
    private static float mVolume = 1.0f;

    /**
     * Fallback step used when there is no context, no AudioManager or no positive maximum.
     */
    private static final float DEFAULT_VOLUME_STEP = 0.1f;

    private static final String LOG_TAG = "SymphonyJava";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Cached id, guarded by the class lock because getId is static synchronized.
     */
    private static String uniqueID = null;

    /**
     * Resolves in order: the cached field, the stored preference, ANDROID_ID, then a random UUID.
     * Whatever is chosen is written back so it survives restarts.
     */
    public synchronized static String getId(Context context) {
        if (uniqueID == null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = prefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                final String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // An ANDROID_ID that is null or equal to this hard-coded value is not used, and a
                // UUID is generated instead.
                String knownBadAndroidId = "9774d56d682e549c";
                if (androidId != null && !knownBadAndroidId.equals(androidId)) {
                    uniqueID = androidId;
                }
                if (uniqueID == null) {
                    uniqueID = UUID.randomUUID().toString();
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the id is stored before getId returns.
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static String getDeviceVendor() {
        return capitalize(Build.MANUFACTURER);
    }

    /**
     * Avoids repeating the vendor when the model already starts with it; the prefix test is
     * case-sensitive. For example, manufacturer "acme" with model "X1" gives "Acme X1".
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getApplicationId(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCurrentLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Prefers getRealMetrics, which includes system bar areas. On platforms lacking that method,
     * the NoSuchMethodError falls back to getMetrics.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        try {
            display.getRealMetrics(metrics);
        }
        catch (NoSuchMethodError e) {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Size of one stream volume level as a fraction. For example, a maximum of 15 gives 1/15,
     * about 0.067.
     */
    public static float getVolumeStep(Context context) {
        if (context == null) {
            return DEFAULT_VOLUME_STEP;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return DEFAULT_VOLUME_STEP;
        }
        float volumeStep = DEFAULT_VOLUME_STEP;
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume > 0.0f) {
            volumeStep = 1.0f / maxVolume;
        }
        return volumeStep;
    }

    /**
     * Computes the current level divided by the maximum for the music stream; level 7 of 15 gives
     * about 0.467. If that is within one step (less 0.001) of the remembered mVolume, the
     * remembered value is returned instead. A fraction passed to setVolume is stored by the stream
     * only as a whole level, so this lets it read back unchanged.
     */
    public static float getVolume(Context context) {
        if (context == null) {
            return 1.0f;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 1.0f;
        }
        float volume = 0.0f;
        float volumeStep = DEFAULT_VOLUME_STEP;
        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume > 0.0f) {
            volumeStep = 1.0f / maxVolume;
        }
        volume = volumeStep * curVolume;
        // The first call has nothing to compare with and just records the value.
        if (mIsFirstCall) {
            mIsFirstCall = false;
            mVolume = volume;
        }
        else {
            // Example with a maximum of 15 after setVolume(0.5): the stream holds level 7, read
            // back as 0.467. The gap of 0.033 is under the limit of 0.066, so 0.5 is returned. A
            // change of a whole level or more replaces mVolume.
            float deltaVolume = mVolume - volume;
            if (deltaVolume > -(float)(volumeStep - 0.001) &&
                deltaVolume < (float)(volumeStep - 0.001)) {
                volume = mVolume;
            }
            else {
                mVolume = volume;
            }
        }
        return volume;
    }

    /**
     * Records val before setting the stream so getVolume can report it. The level is val times the
     * maximum, truncated. Adding 0.001 keeps products that float rounding puts fractionally below
     * a whole level from dropping one level. showUi chooses whether the system volume panel
     * appears.
     */
    public static void setVolume(Context context, float val, boolean showUi) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        mVolume = val;
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume * val + 0.001f),
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /**
     * Lists interfaces that have no parent and do report a hardware address. Child interfaces,
     * interfaces without an address and interfaces whose query fails are skipped. A failure to
     * enumerate at all returns an empty list instead of throwing.
     */
    public static List<NetworkInterfaceDesc> getPhysicalNetworkInterfaces() {
        List<NetworkInterfaceDesc> result = new ArrayList<NetworkInterfaceDesc>();
        Enumeration<NetworkInterface> ethInterfaces;
        try {
            ethInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            return result;
        }
        while (ethInterfaces.hasMoreElements()) {
            NetworkInterface ethIface = ethInterfaces.nextElement();
            if (ethIface.getParent() != null) {
                // Интерфейс является виртуальным
                continue;
            }
            NetworkInterfaceDesc interfaceDesc = new NetworkInterfaceDesc();
            interfaceDesc.setInterfaceName(ethIface.getName());
            byte[] macAddr = null;
            try {
                macAddr = ethIface.getHardwareAddress();
                if (macAddr == null) {
                    // Интерфейс не содержит MAC адреса - пропускаем
                    continue;
                }
            } catch (SocketException e) {
                // Запрос к аппаратному адресу сетевого интерфейса вызвал ошибку - пропускаем
                // данный интрефейс
                continue;
            }
            interfaceDesc.setMacAddress(macAddr);
            result.add(interfaceDesc);
        }
        return result;
    }

    /**
     * Upper-cases only the first character. Null or empty input returns an empty string, so
     * callers never get null from it.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
