/*
 * Stand-in for Google Play services' CastDevice (served only by Google's repository). Beside its
 * description it plays the receiver itself: it keeps the running application and its session, the
 * loaded media with the player's state and position, and the volume, and tells the connected
 * clients' listeners and the registered message callbacks of each change on the main looper.
 * It plays http and https media; other media fail to load and leave the player idle.
 */
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's CastDevice, which is Parcelable and only describes a device, this one is
 * Serializable and also keeps the receiver's state; getFromBundle and putInBundle pass it as a
 * Serializable extra.
 */
public class CastDevice implements Serializable {
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String mDeviceId;
    private final String mFriendlyName;
    private final String mModelName;
    private final String mDeviceVersion;

    private transient final Handler mHandler = new Handler(Looper.getMainLooper());
    private transient final List<Cast.Listener> mListeners = new ArrayList<>();
    private transient final Map<String, Cast.MessageReceivedCallback> mMessageCallbacks = new HashMap<>();
    private String mApplicationId;
    private String mSessionId;
    private int mSessionCount = 0;
    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private long mPosition = 0;
    private double mVolume = 1.0;

    /**
     * The library offers no public constructor, as devices come from route discovery; here the
     * caller builds each device itself.
     */
    public CastDevice(String deviceId, String friendlyName, String modelName, String deviceVersion) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
        mModelName = modelName;
        mDeviceVersion = deviceVersion;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        return extras == null ? null : (CastDevice) extras.getSerializable(EXTRA_CAST_DEVICE);
    }

    public void putInBundle(Bundle bundle) {
        bundle.putSerializable(EXTRA_CAST_DEVICE, this);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getDeviceVersion() {
        return mDeviceVersion;
    }

    /** The running receiver's session id, or null when none runs. */
    public String getSessionId() {
        return mSessionId;
    }

    MediaStatus getMediaStatus() {
        return mSessionId == null ? null : new MediaStatus(mPlayerState);
    }

    MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    /** The device of the connected client's Cast options. */
    static CastDevice of(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return client.getCastOptions().mCastDevice;
    }

    void addListener(Cast.Listener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    void removeListener(Cast.Listener listener) {
        mListeners.remove(listener);
    }

    String launch(String applicationId, boolean relaunchIfRunning) {
        if (mSessionId != null && applicationId.equals(mApplicationId) && !relaunchIfRunning)
            return mSessionId;
        if (mSessionId != null)
            stop(mSessionId);
        mApplicationId = applicationId;
        mSessionId = mDeviceId + "-session-" + (++mSessionCount);
        return mSessionId;
    }

    String join(String applicationId, String sessionId) {
        return (mSessionId != null && mSessionId.equals(sessionId) && applicationId.equals(mApplicationId)) ? mSessionId : null;
    }

    boolean stop(String sessionId) {
        if (mSessionId == null || !mSessionId.equals(sessionId))
            return false;
        mSessionId = null;
        mApplicationId = null;
        mMediaInfo = null;
        mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
        mPosition = 0;
        mMessageCallbacks.clear();
        for (final Cast.Listener listener : new ArrayList<>(mListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onApplicationDisconnected(0);
                }
            });
        return true;
    }

    void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callbacks) {
        if (mSessionId == null)
            throw new IllegalStateException("No application is running");
        mMessageCallbacks.put(namespace, callbacks);
    }

    void setVolume(double volume) {
        // Out-of-range volumes are clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0, and listeners
        // are told even when the value is unchanged; the library's setVolume throws
        // IllegalArgumentException for such volumes.
        mVolume = Math.max(0.0, Math.min(1.0, volume));
        for (final Cast.Listener listener : new ArrayList<>(mListeners))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVolumeChanged();
                }
            });
    }

    double getVolume() {
        return mVolume;
    }

    /** Loads media into the running receiver; false when none runs or the media can't be played. */
    boolean load(MediaInfo mediaInfo, boolean autoplay, long position) {
        if (mSessionId == null)
            return false;
        String scheme = Uri.parse(mediaInfo.getContentId()).getScheme();
        boolean playable = "http".equals(scheme) || "https".equals(scheme);
        mMediaInfo = playable ? mediaInfo : null;
        mPlayerState = !playable ? MediaStatus.PLAYER_STATE_IDLE : autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        mPosition = playable ? position : 0;
        sendStatus();
        return playable;
    }

    /** Applies a player command (play, pause, stop or seek); false when nothing is loaded. */
    boolean control(int playerState, long position) {
        if (mMediaInfo == null)
            return false;
        mPlayerState = playerState;
        mPosition = position;
        if (playerState == MediaStatus.PLAYER_STATE_IDLE)
            mMediaInfo = null;
        sendStatus();
        return true;
    }

    long getPosition() {
        return mPosition;
    }

    int getPlayerState() {
        return mPlayerState;
    }

    void sendStatus() {
        final Cast.MessageReceivedCallback callbacks = mMessageCallbacks.get(RemoteMediaPlayer.NAMESPACE);
        if (callbacks == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onMessageReceived(CastDevice.this, RemoteMediaPlayer.NAMESPACE, "MEDIA_STATUS");
            }
        });
    }
}
