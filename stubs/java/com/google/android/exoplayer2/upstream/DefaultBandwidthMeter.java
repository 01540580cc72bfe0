/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the bandwidth meter.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
