/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): SmoothStreaming chunk loading.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DefaultSsChunkSource {
    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }
    }
}
