package com.rennenor.hi25.ui.story.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.camera.CameraContract;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.gallery.GalleryContract;
import com.rennenor.hi25.ui.permission.Permission;
import com.rennenor.hi25.ui.permission.PermissionContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddStoryPresenterTest {

    private final List<String> opened = new ArrayList<>();
    private Activity activity;

    private AddStoryPresenter start(Intent intent) {
        activity = Robolectric.buildActivity(Activity.class, intent).get();
        AddStoryPresenter presenter = new AddStoryPresenter(new RecordingView());
        presenter.onLifecycleEvent(activity, LifecycleListener.Event.Start);
        return presenter;
    }

    @Test
    public void cameraWithoutPermissionAsksUnderTheCameraTagThenOpensTheCameraOnce() {
        AddStoryPresenter presenter = start(AddStoryIntentUtil.createCameraIntent(RuntimeEnvironment.getApplication(), 7L));
        assertEquals(Collections.singletonList("permission camera CAMERA_FRAGMENT"), opened);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The permission screen reports the grant again on every resume.
        presenter.grantedPermission(Permission.CAMERA_FRAGMENT);
        presenter.grantedPermission(Permission.CAMERA_FRAGMENT);

        assertEquals(2, opened.size());
        assertEquals("camera camera", opened.get(1));
    }

    private class RecordingView implements AddStoryContract.View {
        @Override public void showCancelDialog(DialogInterface.OnClickListener callback) { opened.add("cancel dialog"); }
        @Override public void openPermissionFragment(String tag, Permission permission) { opened.add("permission " + tag + " " + permission); }
        @Override public void openCameraFragment(String tag) { opened.add("camera " + tag); }
        @Override public void openGalleryFragment(String tag) { opened.add("gallery " + tag); }
        @Override public void openStoryEditorFragment(String tag) { opened.add("editor " + tag); }
        @Override public boolean isOpenFragment(String tag) { return false; }
        @Override public void closeFragment(String tag) { opened.add("close " + tag); }
        @Override public Activity getContext() { return activity; }
        @Override public CameraContract.CameraSupportPresenter getCameraSupportPresenter() { return null; }
        @Override public StoryEditorContract.StoryEditorSupportPresenter getStoryEditorSupportPresenter() { return null; }
        @Override public GalleryContract.GallerySupportPresenter getGallerySupportPresenter() { return null; }
        @Override public PermissionContract.PermissionSupportPresenter getPermissionSupportPresenter() { return null; }
    }
}
