/*
 * Stand-in for Google Play services' RemoteMediaPlayer (served only by Google's repository). Its
 * commands go to the receiver on the client's cast device; it learns the receiver's status only
 * through the media channel, once it is registered there with setMessageReceivedCallbacks.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private OnStatusUpdatedListener mStatusListener;
    private MediaStatus mMediaStatus;
    private MediaInfo mMediaInfo;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mStatusListener = listener;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // The message text is ignored: status and media are read straight from the device when the
        // message is delivered, whereas the library parses them from the receiver's status
        // message, so a queued message shows the device's latest state rather than the one it was
        // sent for.
        mMediaStatus = castDevice.getMediaStatus();
        mMediaInfo = castDevice.getMediaInfo();
        if (mStatusListener != null)
            mStatusListener.onStatusUpdated();
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay) {
        return load(client, mediaInfo, autoplay, 0);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return result(client, CastDevice.of(client).load(mediaInfo, autoplay, playPosition));
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        CastDevice device = CastDevice.of(client);
        return result(client, device.control(MediaStatus.PLAYER_STATE_PLAYING, device.getPosition()));
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        CastDevice device = CastDevice.of(client);
        return result(client, device.control(MediaStatus.PLAYER_STATE_PAUSED, device.getPosition()));
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return result(client, CastDevice.of(client).control(MediaStatus.PLAYER_STATE_IDLE, 0));
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        CastDevice device = CastDevice.of(client);
        return result(client, device.control(device.getPlayerState(), position));
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        CastDevice.of(client).sendStatus();
        return result(client, true);
    }

    private static PendingResult<MediaChannelResult> result(GoogleApiClient client, final boolean success) {
        return new PendingResult<MediaChannelResult>(client, new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return success ? Status.SUCCESS : new Status(2100);
            }
        });
    }
}
