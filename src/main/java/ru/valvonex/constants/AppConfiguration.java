/*
 * Keeps process-wide app version and subsite numbers as static state, where -1 means unset, and
 * lets code wait until the base version is known. applyOnConfigReady runs a listener at once if
 * the base version is set, or else queues it. fireConfigReady drains the queue and calls each
 * queued listener once. Callers must call setBaseAppVersion before fireConfigReady, because
 * listeners that arrive after a drain while the version is still -1 stay queued until the next
 * drain. The subsite and version getters let the overrides in GeneralConstants.DevelopOptions win
 * whenever those are not -1.
 */
package ru.valvonex.constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppConfiguration {

    /**
     * The value -1 means not yet set, and applyOnConfigReady treats any other value as ready.
     */
    private static int sBaseAppVersion = -1;
    private static int sActualAppVersion = -1;
    private static int sActualSubsite = -1;
    private static int sBaseSubsite = -1;


    // здесь можно указать, что нужно считать "домашней страной"
    public static final boolean EMULATE_RUSSIA = false;
    public static final boolean EMULATE_FOREIGN_COUNTRY = false;


    public interface ConfigListener {
        void onConfigReady();
    }

    /**
     * The list's own monitor guards both the check-and-add in applyOnConfigReady and the
     * copy-and-clear in fireConfigReady.
     */
    private static final List<ConfigListener> CONFIG_LISTENERS = Collections.synchronizedList(new ArrayList<ConfigListener>());


    private AppConfiguration() {}

    public static void applyOnConfigReady(final ConfigListener listener) {
        boolean fire = sBaseAppVersion != -1;
        if (!fire) {
            synchronized (CONFIG_LISTENERS) {
                // This is checked again under the lock, since the version may have been set after
                // the first unlocked read.
                if (sBaseAppVersion == -1) {
                    CONFIG_LISTENERS.add(listener);
                } else {
                    fire = true;
                }
            }
        }
        if (fire) {
            // The listener runs on the caller's thread and outside the lock.
            listener.onConfigReady();
        }
    }

    /**
     * Listeners are copied and cleared under the lock and then called without it, so each queued
     * listener runs once even if another thread registers meanwhile.
     */
    public static void fireConfigReady() {
        final List<ConfigListener> listeners = new ArrayList<>();
        synchronized (CONFIG_LISTENERS) {
            listeners.addAll(CONFIG_LISTENERS);
            CONFIG_LISTENERS.clear();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onConfigReady();
        }
    }

    /**
     * For example, 923 gives "s923", while -1 gives null.
     */
    public static String getStringSubsite(final int subsite) {
        return (subsite == -1) ? null : ("s" + Integer.toString(subsite));
    }

    public static int getSubsiteId(final int sSubsite) {
        return (GeneralConstants.DevelopOptions.sSubsiteId != -1) ? GeneralConstants.DevelopOptions.sSubsiteId : sSubsite;
    }

    /**
     * This uses the same override as getSubsiteId before formatting, so an override of 5 yields
     * "s5" whatever the argument.
     */
    public static String getSubsite(final int sSubsite) {
        return (GeneralConstants.DevelopOptions.sSubsiteId == -1) ?
                getStringSubsite(sSubsite) :
                getStringSubsite(GeneralConstants.DevelopOptions.sSubsiteId);
    }

    public static void setBaseAppVersion(final int appVersion) {
        AppConfiguration.sBaseAppVersion = appVersion;
    }

    public static void setActualAppVersion(final int actualAppVersion) {
        AppConfiguration.sActualAppVersion = actualAppVersion;
    }

    public static void setActualSubsite(final int actualSubsite) {
        AppConfiguration.sActualSubsite = actualSubsite;
    }

    public static int getActualAppVersion() {
        return sActualAppVersion;
    }

    public static int getActualSubsite() {
        return sActualSubsite;
    }

    public static int getBaseAppVersion() {
        return sBaseAppVersion;
    }

    public static void setBaseSubsite(final int baseSubsite) {
        AppConfiguration.sBaseSubsite = baseSubsite;
    }

    public static int getBaseSubsite() {
        return sBaseSubsite;
    }

    /**
     * Without an override this returns the base version, which is still -1 before
     * setBaseAppVersion runs.
     */
    public static int getAppVersion() {
        return GeneralConstants.DevelopOptions.sAppVersion == -1 ? getBaseAppVersion() : GeneralConstants.DevelopOptions.sAppVersion;
    }

    public final static class Cast {
        public final static int APP_VERSION = 2182;

        public final static int SUBSITE_ID = 923;

        public static final String REQUEST_SIGNATURE_K1 = "REQUEST_SIGNATURE_K1_PLACEHOLDER";
        public static final String REQUEST_SIGNATURE_K2 = "REQUEST_SIGNATURE_K2_PLACEHOLDER";
        public static final String REQUEST_SIGNATURE_K = "REQUEST_SIGNATURE_K_PLACEHOLDER";
    }

    public static final class LoggingSettings {
        public static boolean sFullLogs = false;
    }
}
