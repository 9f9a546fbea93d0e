/*
 * Signs a user in by handing a ProfileUpdatedEvent to the app's sign controller, then opens the
 * main screen in the profile state. The test taps the avatar twice and feeds each permission
 * answer straight to the activity. After a denial, the avatar edit view stays gone; after a grant,
 * it becomes visible.
 */
package com.rennenor.hi25.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.ralvilin.android.app.user.profile.ProfileUpdatedEvent;
import com.ralvilin.app.user.model.user.UserBean;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ShadowDrawableInflater;
import com.rennenor.hi25.model.UserProfileState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class ProfileScreenTest {

    @Test
    public void avatarCameraProceedsWhenTheCameraIsAllowedAndStaysPutOnDenial() {
        UserBean user = new UserBean();
        // Read two at a time: an Integer element index, then the value set at that index.
        Object[] fields = {1, 1L, 3, 0L, 4, 0L, 7, "Ann", 11, null, 13, 0L, 17, null};
        for (int i = 0; i < fields.length; i += 2) {
            user.setElement((Integer) fields[i], fields[i + 1]);
        }
        ((Hi25App) RuntimeEnvironment.getApplication()).component().getSignController().handle(new ProfileUpdatedEvent(user));
        MainActivity activity = MainActivityTest.open(new UserProfileState());
        View avatarEdit = activity.findViewById(R.id.profile_avatar_edit_root);
        String[] camera = {Manifest.permission.CAMERA};

        activity.findViewById(R.id.avatarPreview).performClick();
        // No system dialog is answered here; the denial is delivered directly through
        // onRequestPermissionsResult.
        activity.onRequestPermissionsResult(124, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, avatarEdit.getVisibility());

        activity.findViewById(R.id.avatarPreview).performClick();
        // Also granted in the shadow application, so a permission check the activity makes agrees
        // with the granted result passed below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(124, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, avatarEdit.getVisibility());
    }
}
