/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): DASH media.
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DashMediaSource {
    public static final class Factory {
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DefaultDataSourceFactory manifestDataSourceFactory) {
        }

        /**
         * Loads nothing; the library returns a DashMediaSource.
         */
        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource();
        }
    }
}
