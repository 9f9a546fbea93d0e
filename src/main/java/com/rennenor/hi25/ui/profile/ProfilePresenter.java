/*
 * Runs the profile screen as a presenter. It keeps a top-level screen state (PREVIEW, NAME_EDIT,
 * AVATAR_EDIT, SELECT_STUB) and a nested avatar-edit state, and mirrors every change of either one
 * to the view. View actions are accepted only in matching states. Server work leaves as request
 * beans or upload events posted on the app bus, and the @BusSubscribe handlers apply the replies
 * and return the screen to PREVIEW. Camera capture goes through a ProfileCompositeManager, and
 * leaving AVATAR_EDIT stops capture and pauses its surface. Camera frames and gallery images pass
 * through optional face detection and cropping before being held for upload. The bus is registered
 * in initSurface and unregistered on the Destroy lifecycle event.
 */
package com.rennenor.hi25.ui.profile;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallbackAdapter;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.avatar.AvatarUploadEvent;
import com.ralvilin.android.app.user.avatar.AvatarUploadedEvent;
import com.ralvilin.android.app.user.profile.ProfileUpdatedEvent;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.cloud.util.MaskUtil;
import com.ralvilin.videchat.model.request.avatar.stub.SetUserAvatarStubRequestBean;
import com.ralvilin.videchat.model.request.avatar.stub.SetUserAvatarStubResponseBean;
import com.ralvilin.videchat.model.request.user.profile.UpdateUserProfileRequestBean;
import com.ralvilin.videchat.model.request.user.profile.UpdateUserProfileResponseBean;
import com.ralvilin.videchat.model.user.UserOption;
import com.rennenor.hi25.collaboration.CollaborationController;
import com.rennenor.hi25.config.ProfileConfig;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.SnackBarErrorEvent;
import com.rennenor.hi25.events.OpenRoomsScreenEvent;
import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.permission.PermissionChecker;
import com.rennenor.hi25.ui.util.BitmapUtil;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGW;
import static com.ralvilin.android.util.UiUtils.runOnUiThread;
import static com.rennenor.hi25.ui.profile.ProfileContract.AvatarEditState.CAMERA_INITIALIZATION;
import static com.rennenor.hi25.ui.profile.ProfileContract.AvatarEditState.CAPTURING;
import static com.rennenor.hi25.ui.profile.ProfileContract.ProfileState.AVATAR_EDIT;

public final class ProfilePresenter implements ProfileContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(ProfilePresenter.class);

    /**
     * Package-private, unlike the other collaborators; it is also used for the context that the
     * composite manager and the face detector need.
     */
    final ProfileContract.View view;
    private final ProfileCompositeManager profileCompositeManager;
    private final PermissionChecker permissionChecker;

    /**
     * Stays null until the first Resume, which is how onLifecycleEvent tells the first display
     * apart from later resumes.
     */
    private ProfileContract.ProfileState state;
    private ProfileContract.AvatarEditState avatarEditState;
    /**
     * Set only when detection accepts an image, uploaded on submit from WAIT_SUBMIT, and cleared
     * after a successful upload has shown it as the avatar.
     */
    private Bitmap grabbedBitmap;
    /**
     * Null until an avatar edit has started here; the upload reply handler ignores success while
     * it is null, and a gallery value selects the square crops and the upload mask.
     */
    private BusinessAnalyticsTracker.ProfilePhotoSource photoSource;
    private boolean profileNameSubmitEnabled;
    /**
     * Set when an upload reply carries an error and reset when a new upload or edit session
     * starts; it only changes which cancel state is reported to stats.
     */
    private boolean wasSavePhotoError;

    /**
     * The injected fields are filled by the injector after construction, so the constructor must
     * not touch them and uses only its arguments.
     */
    @Inject
    AppBus appBus;

    @Inject
    SignModel signModel;

    @Inject
    CollaborationController collaborationController;

    @Inject
    StatsRegistrar statsRegistrar;

    @Inject
    ResourcesLoader resourcesLoader;

    @Inject
    VideoChatConfig videoChatConfig;

    ProfilePresenter(ProfileContract.View view, PermissionChecker permissionChecker) {
        this.view = view;
        this.permissionChecker = permissionChecker;
        this.profileCompositeManager = new ProfileCompositeManager(view.getContext());
    }

    @Override
    public void onLifecycleEvent(Fragment fragment, LifecycleListener.Event event) {
        switch (event) {
            case Resume:
                // First resume: the view is filled from the signed-in user and the screen starts
                // in PREVIEW with the avatar camera not yet initialized.
                if (state == null) {
                    // Debug profiles clear the profile-updated option and the avatar id on the
                    // local user bean, so the screen behaves as it does for a new profile.
                    if (videoChatConfig.isDebugProfile()) {
                        UserBean userBean = signModel.getUserBean();
                        userBean.unsetOption(UserOption.ProfileUpdated.bitNum);
                        userBean.setAvatarId(null);
                    }
                    initState();
                    changeAvatarEditState(ProfileContract.AvatarEditState.INITIALIZATION);
                    changeState(ProfileContract.ProfileState.PREVIEW);
                } else if (state == AVATAR_EDIT) {
                    // The surface was paused on Pause, so it is resumed here whatever the
                    // avatar-edit state is.
                    profileCompositeManager.resumeSurface();
                    // Resuming while capturing or starting the camera restarts it and drops back
                    // to CAMERA_INITIALIZATION. Taps and submit stay ignored until
                    // firstFrameAvailable moves it to CAPTURING again.
                    if (avatarEditState == ProfileContract.AvatarEditState.CAPTURING
                            || avatarEditState == ProfileContract.AvatarEditState.CAMERA_INITIALIZATION) {
                        profileCompositeManager.startCapture();
                        changeAvatarEditState(ProfileContract.AvatarEditState.CAMERA_INITIALIZATION);
                    }
                }
                break;
            case Pause:
                // The state stays AVATAR_EDIT after a pause so that the next Resume can restart
                // capture in the same screen.
                if (state == AVATAR_EDIT) {
                    profileCompositeManager.pauseSurface();
                    profileCompositeManager.stopCapture();
                }
                break;
            case HiddenChanged:
                LOGD(TAG, "Profile fragment hidden changed, hidden: " + fragment.isHidden());
                if (fragment.isVisible()) {
                    statsRegistrar.openProfile(getPermissionState(), isProfileUpdated(), isAvatarUpdated());
                }
                break;
            case Destroy:
                // An IllegalArgumentException from unRegister is logged and reported instead of
                // being rethrown, so the composite manager is still destroyed.
                try {
                    appBus.unRegister(this);
                } catch (IllegalArgumentException e) {
                    LOGE(TAG, "Exception when trying to unregister appBus", e);
                    Crashlytics.logException(e);
                }
                profileCompositeManager.destroy();
                break;
        }
    }

    @Override
    public ProfileConfig getProfileConfig() {
        return videoChatConfig.getProfileConfig();
    }

    /**
     * Returns the first name only once the profile-updated option is set; before that it gives
     * null even if the bean holds a name, and callers treat null as no name.
     */
    public String getUserName() {
        UserBean userBean = signModel.getUserBean();
        if (userBean != null && userBean.isOptionSet(UserOption.ProfileUpdated.bitNum)) {
            return userBean.getFirstName();
        }
        return null;
    }

    @Override
    public void initSurface(GLSurfaceView glSurfaceView) {
        LOGI(TAG, "Initialize profile presenter ...");

        // Registering here means the bus reply handlers can run only after the surface has been
        // handed over.
        appBus.register(this);

        // The init callbacks may arrive off the main thread, so each one moves its state change
        // onto the UI thread.
        profileCompositeManager.init(glSurfaceView, new ProfileContract.RenderManager.InitResult() {
            @Override
            public void success() {
                LOGI(TAG, "Profile renderer initialized");
                statsRegistrar.editProfilePhoto(isAvatarUpdated());
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to CAMERA_INITIALIZATION whatever the current avatar-edit state
                        // is, which lets a later editAvatar begin capture.
                        changeAvatarEditState(ProfileContract.AvatarEditState.CAMERA_INITIALIZATION);
                    }
                });
            }

            @Override
            public void firstFrameAvailable() {
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A first frame counts only while the user is still in AVATAR_EDIT and
                        // waiting for the camera; a frame that arrives after leaving, grabbing or
                        // picking from the gallery is ignored.
                        if (state == AVATAR_EDIT) {
                            if (avatarEditState == ProfileContract.AvatarEditState.CAMERA_INITIALIZATION) {
                                changeAvatarEditState(ProfileContract.AvatarEditState.CAPTURING);
                            }
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                LOGE(TAG, "Profile renderer error", e);
                statsRegistrar.editProfilePhotoError(BusinessAnalyticsTracker.EditProfilePhotoErrorType.cameraFailure);
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INITIALIZATION_FAILED makes every later editAvatar call stop early after
                        // recording stats, so the camera editor can't be reopened after this.
                        changeAvatarEditState(ProfileContract.AvatarEditState.INITIALIZATION_FAILED);
                        changeState(ProfileContract.ProfileState.PREVIEW);
                    }
                });
            }
        });
    }

    @Override
    public boolean processOnBackPressed() {
        // The back press is always consumed; SELECT_STUB has no case, so back there does nothing.
        switch (state) {
            case PREVIEW:
                statsRegistrar.closeProfile(BusinessAnalyticsTracker.CloseScreenType.back);
                gotoRoomsScreen();
                break;
            case NAME_EDIT:
                statsRegistrar.cancelEditProfileName(BusinessAnalyticsTracker.CloseScreenType.back,
                        getEditProfileNameState());
                changeState(ProfileContract.ProfileState.PREVIEW);
                break;
            case AVATAR_EDIT:
                statsRegistrar.cancelEditProfilePhoto(photoSource, BusinessAnalyticsTracker.CloseScreenType.back,
                        getEditProfilePhotoStatsState(avatarEditState));
                changeState(ProfileContract.ProfileState.PREVIEW);
                break;
        }
        return true;
    }

    /**
     * Maps the avatar-edit state at cancel time to a stats value. For example, WAIT_SUBMIT after a
     * failed upload gives saveError and otherwise photoReview. WAIT_RETAKE and UPLOADING both give
     * photoBlocked, and CAPTURING, GRABBING and the remaining states fall to photoTake.
     */
    private BusinessAnalyticsTracker.CancelEditProfilePhotoState getEditProfilePhotoStatsState(ProfileContract.AvatarEditState avatarEditState) {
        switch (avatarEditState) {
            case CAMERA_INITIALIZATION:
                return BusinessAnalyticsTracker.CancelEditProfilePhotoState.cameraStart;
            case DETECTING:
                return BusinessAnalyticsTracker.CancelEditProfilePhotoState.photoCheck;
            case WAIT_SUBMIT:
                if (wasSavePhotoError) {
                    return BusinessAnalyticsTracker.CancelEditProfilePhotoState.saveError;
                } else {
                    return BusinessAnalyticsTracker.CancelEditProfilePhotoState.photoReview;
                }
            case WAIT_RETAKE:
                return BusinessAnalyticsTracker.CancelEditProfilePhotoState.photoBlocked;
            case UPLOADING:
                return BusinessAnalyticsTracker.CancelEditProfilePhotoState.photoBlocked;
            default:
                return BusinessAnalyticsTracker.CancelEditProfilePhotoState.photoTake;
        }
    }

    @Override
    public void editName() {
        // Name editing opens only from PREVIEW; the editor is prefilled with the current name, or
        // "" when there is none.
        if (state == ProfileContract.ProfileState.PREVIEW) {
            statsRegistrar.editProfileName(isProfileUpdated());
            String name = getUserName();
            view.setProfileNameEditor(name == null ? "" : name);
            // Submit starts disabled and is enabled only by profileNameChanged once the text
            // differs from the current name.
            profileNameSubmitEnabled = false;
            view.setProfileNameSubmitEnabled(profileNameSubmitEnabled);
            changeState(ProfileContract.ProfileState.NAME_EDIT);
        }
    }

    @Override
    public void editAvatar() {
        // SELECT_STUB is accepted so that closeSelectAvatarStubScreen can return to the camera
        // editor through this method.
        if (state != ProfileContract.ProfileState.PREVIEW
                && state != ProfileContract.ProfileState.SELECT_STUB) {
            return;
        }

        // After a renderer failure no retry is made; only the error is recorded.
        if (avatarEditState == ProfileContract.AvatarEditState.INITIALIZATION_FAILED) {
            statsRegistrar.editProfilePhotoError(BusinessAnalyticsTracker.EditProfilePhotoErrorType.cameraFailure);
            return;
        }

        // INITIALIZATION is left alone so that the renderer's success callback can advance it; any
        // other state is reset so capture restarts from a fresh camera start.
        if (avatarEditState != ProfileContract.AvatarEditState.INITIALIZATION) {
            changeAvatarEditState(ProfileContract.AvatarEditState.CAMERA_INITIALIZATION);
        }

        permissionChecker.checkAvatarUploadPermissions(new PermissionChecker.CheckCallback() {
            @Override
            public void allPermissionsGranted() {
                // Capture is started here only when the state is CAMERA_INITIALIZATION; while it
                // is still INITIALIZATION this callback does not start it.
                if (avatarEditState == ProfileContract.AvatarEditState.CAMERA_INITIALIZATION) {
                    statsRegistrar.editProfilePhoto(isAvatarUpdated());
                    profileCompositeManager.resumeSurface();
                    profileCompositeManager.startCapture();
                }

                // Each new edit session starts as a camera session with no save error; a gallery
                // pick changes the source later.
                photoSource = BusinessAnalyticsTracker.ProfilePhotoSource.camera;
                wasSavePhotoError = false;

                AvatarStub avatarStub = AvatarStub.getAvatarStub(signModel.getUserBean());
                view.setProfileAvatarSelectStub(avatarStub.smallResourceId);

                // The state is switched last, after the view has been given the stub for the
                // select button.
                changeState(ProfileContract.ProfileState.AVATAR_EDIT);
            }

            @Override
            public void somePermissionsDenied() {
                statsRegistrar.editProfilePhotoError(BusinessAnalyticsTracker.EditProfilePhotoErrorType.cameraPermissionDenied);
            }
        });
    }

    @Override
    public void startSelectAvatarStub() {
        // Opening the stub gallery leaves AVATAR_EDIT, so changeState stops capture and pauses the
        // surface.
        if (state == ProfileContract.ProfileState.AVATAR_EDIT) {
            statsRegistrar.showAvatarGallery();
            view.setProfileSelectAvatarStubPosition(AvatarStub.getAvatarStub(signModel.getUserBean()));
            view.setProfileSelectAvatarStubSubmitEnabled(false);
            changeState(ProfileContract.ProfileState.SELECT_STUB);
        }
    }

    @Override
    public void closePreviewScreen() {
        statsRegistrar.closeProfile(BusinessAnalyticsTracker.CloseScreenType.button);
        gotoRoomsScreen();
    }

    @Override
    public void profileNameChanged(String name) {
        // Enabled only for non-empty text that differs from the current name. When getUserName is
        // null, any non-empty text enables it. For example, with the name "Ann", typing "Ann"
        // disables submit and "Anna" enables it.
        profileNameSubmitEnabled = name.length() > 0 && !name.equals(getUserName());
        view.setProfileNameSubmitEnabled(profileNameSubmitEnabled);
    }

    private void gotoRoomsScreen() {
        // Navigation is requested through the bus; this presenter does not change its own state
        // here.
        appBus.postOverBackground(new OpenRoomsScreenEvent());
    }

    @Override
    public void closeEditNameScreen() {
        if (state == ProfileContract.ProfileState.NAME_EDIT) {
            statsRegistrar.cancelEditProfileName(BusinessAnalyticsTracker.CloseScreenType.button,
                    getEditProfileNameState());
            changeState(ProfileContract.ProfileState.PREVIEW);
        }
    }

    private BusinessAnalyticsTracker.CancelEditProfileNameState getEditProfileNameState() {
        if (profileNameSubmitEnabled) {
            return BusinessAnalyticsTracker.CancelEditProfileNameState.saveEnabled;
        } else {
            return BusinessAnalyticsTracker.CancelEditProfileNameState.saveDisabled;
        }
    }

    @Override
    public void submitEditNameScreen(String editName) {
        if (state == ProfileContract.ProfileState.NAME_EDIT) {
            // An empty name, or one equal to the bean's first name, closes the editor without a
            // request; the comparison reads getFirstName directly, without the profile-updated
            // check that getUserName applies.
            if (TextUtils.isEmpty(editName) || editName.equals(signModel.getUserBean().getFirstName())) {
                changeState(ProfileContract.ProfileState.PREVIEW);
                return;
            }

            UpdateUserProfileRequestBean request = new UpdateUserProfileRequestBean();
            request.setUserName(editName);
            // The screen stays in NAME_EDIT until the UpdateUserProfileResponseBean handler runs.
            appBus.postOverBackground(request);
        }
    }

    @Override
    public void closeEditAvatarScreen() {
        if (state == ProfileContract.ProfileState.AVATAR_EDIT) {
            statsRegistrar.cancelEditProfilePhoto(photoSource, BusinessAnalyticsTracker.CloseScreenType.button,
                    getEditProfilePhotoStatsState(avatarEditState));
            changeState(ProfileContract.ProfileState.PREVIEW);
        }
    }

    @Override
    public void submitEditAvatarScreen() {
        if (state == ProfileContract.ProfileState.AVATAR_EDIT) {
            // WAIT_SUBMIT moves to UPLOADING before the upload starts, so a second submit falls
            // through the switch; CAPTURING takes a photo; every other avatar state ignores
            // submit.
            switch (avatarEditState) {
                case WAIT_SUBMIT:
                    changeAvatarEditState(ProfileContract.AvatarEditState.UPLOADING);
                    uploadAvatar(grabbedBitmap);
                    break;
                case CAPTURING:
                    grabAvatar(BusinessAnalyticsTracker.TakeProfilePhotoType.button);
                    break;
            }
        }
    }

    @Override
    public void retakeEditAvatarScreen() {
        if (state == ProfileContract.ProfileState.AVATAR_EDIT) {
            // Stats are recorded before the state change because getRetakeProfilePhotoType reads
            // the current avatar-edit state.
            statsRegistrar.retakeProfilePhoto(photoSource, getRetakeProfilePhotoType());
            profileCompositeManager.startCapture();
            changeAvatarEditState(ProfileContract.AvatarEditState.CAMERA_INITIALIZATION);
        }
    }

    private BusinessAnalyticsTracker.RetakeProfilePhotoType getRetakeProfilePhotoType() {
        if (avatarEditState == ProfileContract.AvatarEditState.WAIT_RETAKE) {
            return BusinessAnalyticsTracker.RetakeProfilePhotoType.blocked;
        } else {
            return BusinessAnalyticsTracker.RetakeProfilePhotoType.retake;
        }
    }

    @Override
    public void handleSingleTapOnSurface(float x, float y) {
        // A tap takes a photo only while live capture is showing and only when it lands on the
        // photo area.
        if (state == AVATAR_EDIT && avatarEditState == ProfileContract.AvatarEditState.CAPTURING) {
            if (profileCompositeManager.isClickOnPhoto(x, y)) {
                grabAvatar(BusinessAnalyticsTracker.TakeProfilePhotoType.camera);
            }
        }
    }

    @Override
    public void submitShowGallery() {
        // A failed gallery pick restarts the camera through retakeEditAvatarScreen, which acts
        // only while still in AVATAR_EDIT, and then shows an error.
        if (state == ProfileContract.ProfileState.AVATAR_EDIT) {

            //noinspection Convert2MethodRef
            collaborationController.selectImageFromGallery(BusinessAnalyticsTracker.OpenGalleryFeature.avatar, 3000, 640)
                    .subscribe(bitmap -> useImageForAvatar(bitmap),
                            e -> {
                                retakeEditAvatarScreen();
                                showEditAvatarError();
                            });
        }
    }

    private void showEditAvatarError() {
        appBus.postOverBackground(new SnackBarErrorEvent(2131689697));
    }

    private void useImageForAvatar(Bitmap bitmap) {
        // A gallery image is used only while the camera is capturing or starting; a result that
        // arrives in any other state is dropped.
        if (state == AVATAR_EDIT && (avatarEditState == CAPTURING || avatarEditState == CAMERA_INITIALIZATION)) {
            // Marking the source as gallery makes the detection step crop the image square and
            // makes the upload add a mask.
            photoSource = BusinessAnalyticsTracker.ProfilePhotoSource.gallery;
            profileCompositeManager.stopCapture();
            changeAvatarEditState(ProfileContract.AvatarEditState.DETECTING);
            detectAvatarFace(bitmap, BusinessAnalyticsTracker.TakeProfilePhotoType.gallery);
        }
    }

    @Override
    public void closeSelectAvatarStubScreen() {
        if (state == ProfileContract.ProfileState.SELECT_STUB) {
            statsRegistrar.closeAvatarGallery();
            // Closing the stub gallery goes back to the camera editor through editAvatar, which
            // accepts SELECT_STUB as a starting state.
            editAvatar();
        }
    }

    @Override
    public void submitSelectAvatarStub(AvatarStub avatarStub) {
        if (state == ProfileContract.ProfileState.SELECT_STUB) {
            // Submit is disabled to block repeat requests until the reply arrives; the error
            // branch of the reply handler enables it again.
            view.setProfileSelectAvatarStubSubmitEnabled(false);

            SetUserAvatarStubRequestBean request = new SetUserAvatarStubRequestBean();
            request.setAvatarStubId(avatarStub.getAvatarStubId());
            appBus.postOverBackground(request);
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(UpdateUserProfileResponseBean response) {
        // On error the screen stays in NAME_EDIT so the user can retry.
        if (response.isError()) {
            statsRegistrar.saveProfileNameError(response.getAppError());
            appBus.postOverBackground(new SnackBarErrorEvent(2131689698));
        } else {
            UpdateUserProfileRequestBean request = (UpdateUserProfileRequestBean) response.getRequest();
            // The saved name length is taken from the original request, which the response
            // carries.
            statsRegistrar.saveProfileName(request.getUserName().length());

            UserBean userBean = response.getUserBean();
            appBus.postOverBackground(new ProfileUpdatedEvent(userBean));

            String userName = userBean.getFirstName();
            view.setProfileName(userName);
            view.setPreviewState(true);
            view.setNameEditState(true);
            changeState(ProfileContract.ProfileState.PREVIEW);
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(AvatarUploadedEvent event) {
        // A failed upload returns to WAIT_SUBMIT with the same grabbed bitmap, so submit retries
        // it; wasSavePhotoError makes a later cancel report saveError.
        if (event.error != null) {
            wasSavePhotoError = true;
            statsRegistrar.saveProfilePhotoError(photoSource, 0, event.error);
            showEditAvatarError();
            changeAvatarEditState(ProfileContract.AvatarEditState.WAIT_SUBMIT);
        } else {
            // Success is applied only when an edit session set photoSource in this presenter.
            if (photoSource != null) {
                statsRegistrar.saveProfilePhoto(photoSource, 0);
                // The local grabbed bitmap is shown directly when present, so no reload is needed;
                // otherwise the avatar is loaded from the user bean.
                if (grabbedBitmap != null) {
                    view.setProfileAvatar(BitmapUtil.cropCircleBitmap(grabbedBitmap));
                    grabbedBitmap = null;
                } else {
                    setProfileAvatar(signModel.getUserBean());
                }
                view.setAvatarEditState(true);
                view.setPreviewState(true);
                changeState(ProfileContract.ProfileState.PREVIEW);
            }
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(SetUserAvatarStubResponseBean response) {
        // The stub id comes from the original request and is reported to stats on both the error
        // and the success path.
        SetUserAvatarStubRequestBean request = (SetUserAvatarStubRequestBean) response.getRequest();
        int stubId = request.getAvatarStubId().intValue();
        if (response.isError()) {
            statsRegistrar.saveProfilePhotoError(BusinessAnalyticsTracker.ProfilePhotoSource.avatar, stubId, response.getAppError());
            view.setProfileSelectAvatarStubSubmitEnabled(true);
            appBus.postOverBackground(new SnackBarErrorEvent(2131689696));
        } else {
            statsRegistrar.saveProfilePhoto(BusinessAnalyticsTracker.ProfilePhotoSource.avatar, stubId);
            UserBean userBean = response.getUserBean();
            appBus.postOverBackground(new ProfileUpdatedEvent(userBean));

            view.setPreviewState(true);

            setProfileAvatar(userBean);

            changeState(ProfileContract.ProfileState.PREVIEW);
        }
    }


    private void initState() {
        String name = getUserName();
        if (name != null) {
            view.setProfileName(name);
        }

        UserBean userBean = signModel.getUserBean();
        setProfileAvatar(userBean);

        // The preview is marked as set if the profile name, the avatar or a stub choice is
        // present. For example, a user with only a chosen stub gets a set preview, but the name
        // and avatar edit states both remain false.
        boolean isProfileUpdated = isProfileUpdated();
        boolean isAvatarUpdated = isAvatarUpdated();
        view.setPreviewState(isAvatarUpdated || isProfileUpdated || isAvatarStubUpdated(userBean));
        view.setNameEditState(isProfileUpdated);
        view.setAvatarEditState(isAvatarUpdated);
    }

    /**
     * With no avatar id, the stub for the bean is shown. Otherwise a loading state is shown while
     * the bitmap loads asynchronously; it is cropped to a circle in the load callback and handed
     * to the view on the UI thread.
     */
    private void setProfileAvatar(UserBean userBean) {
        Long avatarId = userBean.getAvatarId();
        if (avatarId == null) {
            view.setProfileAvatarStub(AvatarStub.getAvatarStub(userBean), isAvatarStubUpdated(userBean));
        } else {
            view.serProfileAvatarLoading();

            ResourceId resourceId = new ResourceId(2, avatarId, 50);
            resourcesLoader.loadBitmap(resourceId,
                    new ResourceLoadCallbackAdapter<Bitmap>() {

                        @Override
                        public void loadCompleted(ResourceId id, Bitmap result) {
                            Bitmap croppedBitmap = BitmapUtil.cropCircleBitmap(result);
                            runOnUiThread(() -> view.setProfileAvatar(croppedBitmap));
                        }
                    });
        }
    }

    private boolean isProfileUpdated() {
        UserBean userBean = signModel.getUserBean();
        return userBean != null && userBean.isOptionSet(UserOption.ProfileUpdated.bitNum);
    }

    private boolean isAvatarUpdated() {
        UserBean userBean = signModel.getUserBean();
        return userBean != null && userBean.getAvatarId() != null;
    }

    private boolean isAvatarStubUpdated(UserBean userBean) {
        return userBean != null && userBean.getElementSafe(17) != null;
    }

    /**
     * Every avatar-edit change goes through here, so the view always shows the current avatar-edit
     * state.
     */
    private void changeAvatarEditState(ProfileContract.AvatarEditState newState) {
        avatarEditState = newState;
        view.showAvatarEditState(avatarEditState);
    }

    private void changeState(ProfileContract.ProfileState newState) {
        // Leaving AVATAR_EDIT stops capture and pauses the surface, and every exit from that state
        // passes through here; setting the same state again does not stop capture.
        if (state == AVATAR_EDIT && state != newState) {
            profileCompositeManager.stopCapture();
            profileCompositeManager.pauseSurface();
        }

        state = newState;
        view.showState(state);
    }

    private void grabAvatar(BusinessAnalyticsTracker.TakeProfilePhotoType takePhotoType) {
        // Capture stops first and GRABBING blocks taps and submit until the grabbed frame arrives.
        photoSource = BusinessAnalyticsTracker.ProfilePhotoSource.camera;
        profileCompositeManager.stopCapture();
        changeAvatarEditState(ProfileContract.AvatarEditState.GRABBING);
        profileCompositeManager.grabImage(bitmap -> {
            runOnUiThread(() -> {
                // The grab result is dropped if the user left AVATAR_EDIT while the frame was
                // being taken.
                if (state == AVATAR_EDIT) {
                    changeAvatarEditState(ProfileContract.AvatarEditState.DETECTING);
                    detectAvatarFace(bitmap, takePhotoType);
                }
            });
        });
    }

    /**
     * hasFace starts true, so the image is accepted when detection is disabled or the detector is
     * not operational. Only a working detector that finds no face leads to WAIT_RETAKE, and a
     * detector exception restarts the camera without showing anything.
     */
    private void detectAvatarFace(Bitmap bitmap, BusinessAnalyticsTracker.TakeProfilePhotoType takePhotoType) {
        boolean hasFace = true;
        // true only when the detector actually ran and found a face; reported to stats
        boolean faceDetected = false;
        boolean faceDetectionEnabled = videoChatConfig.getProfileConfig().isFaceDetectionEnabled();
        boolean faceDetectionSupport = false;
        Bitmap resultBitmap;
        if (faceDetectionEnabled) {
            // Tracking is off and only the most prominent face is asked for, in the detector's
            // accurate mode.
            FaceDetector detector = new FaceDetector.Builder(view.getContext()).setTrackingEnabled(false).setProminentFaceOnly(true).setMode(FaceDetector.ACCURATE_MODE).build();
            faceDetectionSupport = detector.isOperational();
            if (faceDetectionSupport) {
                try {
                    SparseArray<Face> faces = detector.detect(new com.google.android.gms.vision.Frame.Builder()
                            .setBitmap(bitmap)
                            .build());

                    // For example, zero faces gives hasFace false: a gallery image is still
                    // cropped square and shown, but the state goes to WAIT_RETAKE.
                    hasFace = faces.size() > 0;

                    detector.release();

                    if (hasFace) {
                        resultBitmap = makeFace(bitmap, takePhotoType, faces);
                    } else {
                        resultBitmap = makeSquare(bitmap, takePhotoType);
                    }
                    faceDetected = hasFace;
                } catch (Throwable e) {
                    detector.release();
                    statsRegistrar.takeProfilePhotoError(takePhotoType,
                            new AppError(ErrorExt.Type.internal, new CloudObjAtom("faceDetectionFailed")));
                    runOnUiThread(() -> {
                        if (state == AVATAR_EDIT) {
                            profileCompositeManager.startCapture();
                            changeAvatarEditState(ProfileContract.AvatarEditState.CAMERA_INITIALIZATION);
                        }
                    });
                    // Returning here skips the preview and the takeProfilePhoto stats; the only
                    // recorded result is the error.
                    return;
                }
            } else {
                LOGW(TAG, "Face detector is not operational");
                detector.release();
                resultBitmap = makeSquare(bitmap, takePhotoType);
                // A detector that is not operational does not block the photo; stats still report
                // that support is missing.
                hasFace = true;
            }
        } else {
            resultBitmap = makeSquare(bitmap, takePhotoType);
            hasFace = true;
        }

        // The values are copied into effectively final locals so that the UI lambda can capture
        // them.
        boolean finalHasFace = hasFace;
        boolean finalFaceDetected = faceDetected;
        Bitmap bitmapForView = resultBitmap;

        boolean finalFaceDetectionEnabled = faceDetectionEnabled;
        boolean finalFaceDetectionSupport = faceDetectionSupport;

        runOnUiThread(() -> {
            // The result is shown only if the user is still in AVATAR_EDIT. A rejected image is
            // displayed but not kept in grabbedBitmap, so submit can't upload it.
            if (state == AVATAR_EDIT) {
                view.showGrabbedAvatar(bitmapForView);
                if (finalHasFace) {
                    grabbedBitmap = bitmapForView;
                    changeAvatarEditState(ProfileContract.AvatarEditState.WAIT_SUBMIT);
                } else {
                    appBus.postOverBackground(new SnackBarErrorEvent(2131689695));
                    changeAvatarEditState(ProfileContract.AvatarEditState.WAIT_RETAKE);
                }
                statsRegistrar.takeProfilePhoto(takePhotoType, finalFaceDetected,
                        finalFaceDetectionEnabled, finalFaceDetectionSupport);
            }
        });
    }

    private Bitmap makeSquare(Bitmap bitmap, BusinessAnalyticsTracker.TakeProfilePhotoType takePhotoType) {
        // Gallery images are cropped square; camera frames are returned unchanged.
        return takePhotoType == BusinessAnalyticsTracker.TakeProfilePhotoType.gallery ? BitmapUtil.cropSquare(bitmap) : bitmap;
    }

    private Bitmap makeFace(Bitmap bitmap, BusinessAnalyticsTracker.TakeProfilePhotoType takePhotoType, SparseArray<Face> faces) {
        if (takePhotoType == BusinessAnalyticsTracker.TakeProfilePhotoType.gallery) {
            // For gallery images the square crop is centred on the first detected face: its
            // position plus half its size. For example, position (100, 40) with width 200 and
            // height 160 gives the centre (200, 120), and the int casts truncate fractions.
            Face face = faces.get(faces.keyAt(0));
            PointF facePos = face.getPosition();
            return BitmapUtil.cropSquare(bitmap,
                    (int) (facePos.x + face.getWidth() / 2f),
                    (int) (facePos.y + face.getHeight() / 2f));
        } else {
            return bitmap;
        }
    }

    private void uploadAvatar(Bitmap bitmap) {
        LOGI(TAG, "Send request to upload avatar");

        // The buffer is presized to the bitmap's raw pixel byte count, and the JPEG is written at
        // quality 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] photoData = baos.toByteArray();

        // The save-error flag is cleared for this attempt; the upload reply handler sets it again
        // if the upload fails.
        wasSavePhotoError = false;

        // Only gallery photos carry a mask with the upload; camera photos send null.
        Long mask = photoSource == BusinessAnalyticsTracker.ProfilePhotoSource.gallery ? Long.valueOf(MaskUtil.getMask(1)) : null;
        AvatarUploadEvent event = new AvatarUploadEvent(mask, photoData);
        appBus.postOverBackground(event);
    }

    private BusinessAnalyticsTracker.CameraPermissionState getPermissionState() {
        return permissionChecker.getCameraPermissionState();
    }
}
