/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): a playback failure.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
