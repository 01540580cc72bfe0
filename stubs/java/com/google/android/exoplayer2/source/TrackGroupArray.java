/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the tracks of the media.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
