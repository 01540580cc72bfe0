/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the track selector a player is made with.
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
