/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): DASH chunk loading.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DefaultDashChunkSource {
    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }
    }
}
