/*
 * Stand-in for Google Play services' Cast API (served only by Google's repository). The calls act
 * on the stand-in CastDevice that the client was built for; results come back on the main looper.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>();

    public static final CastApi CastApi = new CastApi.CastApiImpl();

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions {
        final CastDevice mCastDevice;
        final Listener mListener;

        private CastOptions(CastDevice castDevice, Listener listener) {
            mCastDevice = castDevice;
            mListener = listener;
        }

        /** Called by the client once it is connected: the device's events reach the listener. */
        public void connect() {
            mCastDevice.addListener(mListener);
        }

        /** Called by the client when it disconnects: the listener hears no more. */
        public void disconnect() {
            mCastDevice.removeListener(mListener);
        }

        public static final class Builder {
            private final CastDevice mCastDevice;
            private final Listener mListener;

            public Builder(CastDevice castDevice, Listener listener) {
                mCastDevice = castDevice;
                mListener = listener;
            }

            public CastOptions build() {
                return new CastOptions(mCastDevice, mListener);
            }
        }
    }

    public interface CastApi {
        void setVolume(GoogleApiClient client, double volume) throws IOException;

        double getVolume(GoogleApiClient client);

        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions launchOptions);

        PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId, String sessionId);

        PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        final class CastApiImpl implements CastApi {
            @Override
            public void setVolume(GoogleApiClient client, double volume) throws IOException {
                CastDevice.of(client).setVolume(volume);
            }

            @Override
            public double getVolume(GoogleApiClient client) {
                return CastDevice.of(client).getVolume();
            }

            @Override
            public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions launchOptions) {
                // The app is started on the device at once, before the result is delivered, and
                // any application id starts; with the library the receiver starts the app later
                // and fails ids it does not know.
                return connectionResult(client, CastDevice.of(client).launch(applicationId, launchOptions.getRelaunchIfRunning()));
            }

            @Override
            public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String applicationId, String sessionId) {
                return connectionResult(client, CastDevice.of(client).join(applicationId, sessionId));
            }

            @Override
            public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
                return new PendingResult<>(client, CastDevice.of(client).stop(sessionId) ? Status.SUCCESS : new Status(2005));
            }

            @Override
            public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
                CastDevice.of(client).setMessageReceivedCallbacks(namespace, callbacks);
            }

            private static PendingResult<ApplicationConnectionResult> connectionResult(GoogleApiClient client, final String sessionId) {
                return new PendingResult<ApplicationConnectionResult>(client, new ApplicationConnectionResult() {
                    @Override
                    public String getSessionId() {
                        return sessionId;
                    }

                    @Override
                    public Status getStatus() {
                        return sessionId != null ? Status.SUCCESS : new Status(2004);
                    }
                });
            }
        }
    }
}
