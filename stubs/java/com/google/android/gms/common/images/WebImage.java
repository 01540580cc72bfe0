/*
 * Stand-in for Google Play services' WebImage (served only by Google's repository): an image URL
 * with its size.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri mUrl;
    private final int mWidth;
    private final int mHeight;

    public WebImage(Uri url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }
}
