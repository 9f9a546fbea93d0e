/*
 * Hosts the add-story flow. The activity creates one presenter, passes it lifecycle events and
 * Back presses, and shows the screens the presenter asks for. The story editor lives in
 * main_content, while the permission, gallery and camera screens replace full_content. When any of
 * those three opens, the editor found under the tag "editor" is hidden, and closeFragment shows it
 * again. Every hosted screen is given the same presenter object through the four support-presenter
 * getters.
 */
package com.rennenor.hi25.ui.story.add;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseActivity;
import com.rennenor.hi25.ui.camera.CameraContract;
import com.rennenor.hi25.ui.camera.CameraFragment;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.editor.StoryEditorFragment;
import com.rennenor.hi25.ui.gallery.GalleryContract;
import com.rennenor.hi25.ui.gallery.GalleryFragment;
import com.rennenor.hi25.ui.permission.Permission;
import com.rennenor.hi25.ui.permission.PermissionContract;
import com.rennenor.hi25.ui.permission.PermissionFragment;
import com.rennenor.hi25.ui.snackbar.CustomSnackbar;
import com.rennenor.hi25.ui.util.UiUtils;

public class AddStoryActivity extends BaseActivity implements CustomSnackbar.SnackbarSupportedActivity, AddStoryContract.View {

    // view attributes

    @BindView(R.id.snackbar_container) CoordinatorLayout snackBarContainer;

    // other attributes

    private AddStoryContract.Presenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built and registered before the layout is inflated, so it is already
        // set when the content view and its fragments are created.
        presenter = createPresenter();
        setLifecycleListener(presenter);

        setContentView(R.layout.ac_add_story);

        // Binding has to follow setContentView because it looks up snackbar_container in the
        // inflated layout; the field stays null until then.
        ButterKnife.bind(this);
    }

    /**
     * Protected so a subclass can supply another presenter; the default gets its dependencies
     * injected from the application's component before it is returned.
     */
    protected AddStoryContract.Presenter createPresenter() {
        AddStoryPresenter presenter = new AddStoryPresenter(this);
        ((Hi25App) getApplication()).component().inject(presenter);

        return presenter;
    }

    //
    // System event callbacks
    //

    @Override public void onBackPressed() {
        // The presenter sees Back first, and the activity's default handling runs only when it
        // returns false.
        if ( ! presenter.processOnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override public void finish() {
        super.finish();
        // The fade replaces the default exit animation and matches the fade that
        // AddStoryIntentUtil.startActivity uses when opening this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //
    // Snackbar support view
    //

    @Override public View getSnackContainerView() {
        return snackBarContainer;
    }

    //
    // AddStory view
    //

    @Override public void showCancelDialog(DialogInterface.OnClickListener callback) {
        // Nothing is shown unless UiUtils.isActivityAlive reports the activity as alive. The
        // negative button only closes the dialog, and the positive one runs the caller's callback.
        if (UiUtils.isActivityAlive(this)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.addstory_exit_dialog_title)
                    .setMessage(R.string.addstory_exit_dialog_message)
                    .setNegativeButton(R.string.addstory_exit_dialog_negative_button, (d, id) -> {})
                    .setPositiveButton(R.string.addstory_exit_dialog_positive_button, callback)
                    .create()
                    .show();
        }
    }

    @Override public void openStoryEditorFragment(String tag) {
        if (UiUtils.isActivityAlive(this)) {
            StoryEditorFragment editorFragment = new StoryEditorFragment();
            // The open methods and closeFragment look the editor up under the literal tag
            // "editor", so it is only hidden and reshown if it was opened with that tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, editorFragment, tag)
                    .commit();
        }
    }

    @Override public void openPermissionFragment(String targetFragmentTag, Permission permission) {
        if (UiUtils.isActivityAlive(this)) {
            PermissionFragment permissionFragment = new PermissionFragment();
            Bundle args = new Bundle();
            // The permission is passed as its enum name under the "permission" key.
            args.putString("permission", permission.name());
            permissionFragment.setArguments(args);

            // 4099: fade transition
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.full_content, permissionFragment, targetFragmentTag)
                    .setTransition(4099);

            // Hiding, rather than removing, keeps the editor and its state in the fragment manager
            // while the overlay covers it; closeFragment shows it again.
            Fragment storyEditorFragment = getSupportFragmentManager().findFragmentByTag("editor");
            if (storyEditorFragment != null) {
                fragmentTransaction.hide(storyEditorFragment);
            }

            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, but the change is then lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override public void openGalleryFragment(String targetFragmentTag) {
        if (UiUtils.isActivityAlive(this)) {
            GalleryFragment galleryFragment = new GalleryFragment();

            // Same pattern as the permission screen, minus arguments: the gallery replaces
            // full_content, the editor is hidden, and the commit allows state loss.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.full_content, galleryFragment, targetFragmentTag)
                    .setTransition(4099);

            Fragment storyEditorFragment = getSupportFragmentManager().findFragmentByTag("editor");
            if (storyEditorFragment != null) {
                fragmentTransaction.hide(storyEditorFragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override public void openCameraFragment(String targetFragmentTag) {
        if (UiUtils.isActivityAlive(this)) {
            CameraFragment cameraFragment = new CameraFragment();

            // Same pattern again for the camera screen.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.full_content, cameraFragment, targetFragmentTag)
                    .setTransition(4099);

            Fragment storyEditorFragment = getSupportFragmentManager().findFragmentByTag("editor");
            if (storyEditorFragment != null) {
                fragmentTransaction.hide(storyEditorFragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override public boolean isOpenFragment(String tag) {
        // Hidden fragments still count, so the editor reports as open while an overlay covers it.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override public void closeFragment(String tag) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .setTransition(4099)
                    .remove(f);

            Fragment storyEditorFragment = getSupportFragmentManager().findFragmentByTag("editor");
            // The editor is reshown only when a different fragment was removed; closing the editor
            // itself just removes it.
            if (storyEditorFragment != null && storyEditorFragment != f) {
                fragmentTransaction.show(storyEditorFragment);
            }

            fragmentTransaction.commit();
        }
    }

    @Override public GalleryContract.GallerySupportPresenter getGallerySupportPresenter() {
        // All four getters return the single presenter, which implements every support-presenter
        // interface through AddStoryContract.Presenter.
        return presenter;
    }

    @Override public PermissionContract.PermissionSupportPresenter getPermissionSupportPresenter() {
        return presenter;
    }

    @Override public StoryEditorContract.StoryEditorSupportPresenter getStoryEditorSupportPresenter() {
        return presenter;
    }

    @Override public CameraContract.CameraSupportPresenter getCameraSupportPresenter() {
        return presenter;
    }

    //
    // Base view implementation
    //

    @Override public Activity getContext() {
        // Returns the activity itself, which also serves as the Context for the cancel dialog.
        return AddStoryActivity.this;
    }

}
