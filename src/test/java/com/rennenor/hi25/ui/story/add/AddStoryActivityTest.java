package com.rennenor.hi25.ui.story.add;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rennenor.hi25.ui.permission.PermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The add-story screen under the app's own component: the flow opens by permission state.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStoryActivityTest {

    @Test
    public void cameraWithoutCameraAccessAsksForItFirst() {
        Application app = RuntimeEnvironment.getApplication();

        AddStoryActivity activity = Robolectric.buildActivity(AddStoryActivity.class,
                AddStoryIntentUtil.createCameraIntent(app, 7L)).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("camera") instanceof PermissionFragment);
    }
}
