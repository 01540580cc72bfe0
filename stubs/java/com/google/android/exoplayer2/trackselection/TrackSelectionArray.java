/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the selected tracks.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
