/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): SmoothStreaming media.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class SsMediaSource {
    public static final class Factory {
        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DefaultDataSourceFactory manifestDataSourceFactory) {
        }

        /**
         * Loads nothing; the library returns an SsMediaSource.
         */
        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource();
        }
    }
}
