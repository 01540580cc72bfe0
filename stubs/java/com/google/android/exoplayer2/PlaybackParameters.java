/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): playback speed and pitch.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
