/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): HLS media.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSource {
    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        /**
         * Loads nothing; the library returns an HlsMediaSource.
         */
        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource();
        }
    }
}
