/*
 * Stand-in for Google Play services' PendingResult (served only by Google's repository): a result
 * that its callback receives later, on the main looper, as from a remote service, unless the
 * client the call was made through has disconnected by then.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final GoogleApiClient mClient;
    private final R mResult;

    public PendingResult(GoogleApiClient client, R result) {
        mClient = client;
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mClient.isConnected())
                    callback.onResult(mResult);
            }
        });
    }
}
