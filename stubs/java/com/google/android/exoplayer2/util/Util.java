/*
 * Stand-in for ExoPlayer 2 (served only by Google's repository): the content type of a URI.
 */
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class Util {
    /** From the URI's path (or the override extension): .mpd DASH, .ism SmoothStreaming, .m3u8 HLS. */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name = overrideExtension != null ? "." + overrideExtension : uri.getPath();
        name = name == null ? "" : name.toLowerCase();
        if (name.endsWith(".mpd"))
            return C.TYPE_DASH;
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest"))
            return C.TYPE_SS;
        if (name.endsWith(".m3u8"))
            return C.TYPE_HLS;
        return C.TYPE_OTHER;
    }
}
