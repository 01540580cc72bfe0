/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the format of a track.
 */
package com.google.android.exoplayer2;

public final class Format {
}
