/*
 * Stand-in for Google Play services' GoogleApiClient (served only by Google's repository). It
 * connects to the cast device of its Cast options: the connection completes on the main looper,
 * after which the device's events reach the options' Cast.Listener, until it disconnects.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Cast.CastOptions mCastOptions;
    private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
    private boolean mIsConnecting = false;
    private boolean mIsConnected = false;

    private GoogleApiClient(Cast.CastOptions castOptions) {
        mCastOptions = castOptions;
    }

    /** The Cast options the client was built with, for the Cast API calls made through it. */
    public Cast.CastOptions getCastOptions() {
        return mCastOptions;
    }

    /**
     * Unlike the library, this does not call onConnected at once when the client is already
     * connected; callbacks added then hear only of later connections.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacks.add(callbacks);
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public void connect() {
        if (mIsConnected || mIsConnecting)
            return;
        mIsConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mIsConnecting)
                    return;
                mIsConnecting = false;
                if (mCastOptions == null) {
                    for (OnConnectionFailedListener listener : new ArrayList<>(mFailedListeners))
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    return;
                }
                mIsConnected = true;
                mCastOptions.connect();
                for (ConnectionCallbacks callbacks : new ArrayList<>(mConnectionCallbacks))
                    callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        if (mIsConnected)
            mCastOptions.disconnect();
        mIsConnecting = false;
        mIsConnected = false;
    }

    public static final class Builder {
        private Cast.CastOptions mCastOptions;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            if (options instanceof Cast.CastOptions)
                mCastOptions = (Cast.CastOptions) options;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * The library refuses to build a client with no API added; here build always succeeds, and
         * a client without Cast options fails each connect with SERVICE_MISSING, whatever other
         * API it was given.
         */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(mCastOptions);
            client.mConnectionCallbacks.addAll(mConnectionCallbacks);
            client.mFailedListeners.addAll(mFailedListeners);
            return client;
        }
    }
}
