/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): progressive media (C.TYPE_OTHER).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

public final class ExtractorMediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource(C.TYPE_OTHER, uri);
        }
    }
}
