/*
 * Maps a known sound file name to its raw resource id; the constant-first equals makes a null name
 * fall through like any unknown one.
 */
package com.rennenor.hi25.ui.util;

import com.rennenor.hi25.R;

public class SoundUtil
{
    public static int getSoundRawResource(final String soundFileName) {
        if ("ComputerSFX_alerts-068".equals(soundFileName)) {
            return R.raw.computersfx_alerts_068;
        }
        if ("ComputerSFX_alerts-071".equals(soundFileName)) {
            return R.raw.computersfx_alerts_071;
        }
        if ("ComputerSFX_alerts-072".equals(soundFileName)) {
            return R.raw.computersfx_alerts_072;
        }
        // Callers must check for -1 before using the value as a resource id.
        return -1;
    }
}
