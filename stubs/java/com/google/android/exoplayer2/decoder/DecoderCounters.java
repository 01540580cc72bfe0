/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): decoder statistics.
 */
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
