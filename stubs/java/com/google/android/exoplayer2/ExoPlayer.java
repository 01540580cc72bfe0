/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the player interface.
 */
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
    interface EventListener extends Player.EventListener {
    }
}
