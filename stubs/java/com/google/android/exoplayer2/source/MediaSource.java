/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the media a player is prepared with:
 * its content type and URI.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class MediaSource {
    public final int type;
    public final Uri uri;

    public MediaSource(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }
}
