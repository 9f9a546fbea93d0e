package com.rennenor.hi25.ui.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Text helpers for the rooms list and the story editor.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * "5 minutes ago" style text for a time in epoch milliseconds, in minutes at the finest; a
     * time not yet known gives an empty text.
     */
    public static CharSequence formatRelativeTimeSpan(Context context, Long time) {
        if (time == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * True when the text holds a character from the emoji and pictograph blocks (supplementary
     * symbols, dingbats, miscellaneous symbols), which render larger than the font's letters.
     */
    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF);
    }
}
