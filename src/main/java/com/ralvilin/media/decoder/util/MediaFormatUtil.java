/*
 * Static shortcuts that read the MIME type, duration, width and height keys from a MediaFormat,
 * supplying no default when a key is absent.
 */
package com.ralvilin.media.decoder.util;

import android.media.MediaFormat;

public class MediaFormatUtil {

    public static String getMime(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static long getDuration(MediaFormat format) {
        return format.getLong(MediaFormat.KEY_DURATION);
    }

    public static int getWidth(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int getHeight(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }
}
