/*
 * Stand-in for Google Play services' WebImage (served only by Google's repository): an image URL
 * with its size, which nothing here shows.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    public WebImage(Uri url, int width, int height) {
    }
}
