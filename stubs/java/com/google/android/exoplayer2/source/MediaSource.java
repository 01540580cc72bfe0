/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the media a player is prepared with.
 */
package com.google.android.exoplayer2.source;

public class MediaSource {
}
