package com.rennenor.hi25.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void roomUpdateTimeReadsAsTimeAgo() {
        long fiveMinutesAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5);
        assertEquals("5 minutes ago",
                StringUtils.formatRelativeTimeSpan(RuntimeEnvironment.getApplication(), fiveMinutesAgo).toString());
        assertEquals("", StringUtils.formatRelativeTimeSpan(RuntimeEnvironment.getApplication(), null).toString());
    }

    @Test
    public void emojiAreFoundBesideLettersButNotInPlainText() {
        assertTrue(StringUtils.containsEmoji("hi \uD83D\uDE00"));
        assertTrue(StringUtils.containsEmoji("\u2764"));
        assertFalse(StringUtils.containsEmoji("Привет, hi! 25°"));
    }
}
