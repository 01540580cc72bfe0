/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the media structure a player reports.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
