/*
 * Checks that marking the camera permission as asked sets only that flag. On a fresh application
 * the "granted was sent" flag starts false, and it stays false after the camera flag turns true,
 * so the two flags do not share storage.
 */
package com.rennenor.hi25.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalPreferencesManagerTest {

    @Test
    public void permissionFlagsAreKeptApart() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(LocalPreferencesManager.isPermissionGrantedWasSent(context));
        LocalPreferencesManager.setCameraPermissionAsked(context);
        assertTrue(LocalPreferencesManager.isCameraPermissionAsked(context));
        assertFalse(LocalPreferencesManager.isPermissionGrantedWasSent(context));
    }
}
