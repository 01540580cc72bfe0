/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the format of a track.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final int width;
    public final int height;

    public Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
