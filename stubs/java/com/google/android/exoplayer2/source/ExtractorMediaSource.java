/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): progressive media.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

public final class ExtractorMediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        /**
         * Loads nothing here; the library returns an ExtractorMediaSource.
         */
        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource();
        }
    }
}
