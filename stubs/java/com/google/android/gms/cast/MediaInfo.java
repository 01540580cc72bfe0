/*
 * Stand-in for Google Play services' MediaInfo (served only by Google's repository): the media a
 * receiver is asked to load; the receiver here needs only its URL.
 */
package com.google.android.gms.cast;

public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final long UNKNOWN_DURATION = -1L;

    private final String mContentId;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    /** The receiver here does not probe streams, so their length stays unknown. */
    public long getStreamDuration() {
        return UNKNOWN_DURATION;
    }

    public static final class Builder {
        private final MediaInfo mMediaInfo;

        public Builder(String contentId) {
            mMediaInfo = new MediaInfo(contentId);
        }

        /**
         * Ignored here; Google's MediaInfo keeps the content type, stream type and metadata for
         * its getters.
         */
        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return mMediaInfo;
        }
    }
}
