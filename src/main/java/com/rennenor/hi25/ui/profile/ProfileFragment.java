/*
 * Android fragment that shows a user profile (name and avatar) and lets the user edit it. It
 * switches between four panels: preview, name editing, avatar editing and avatar-stub selection.
 * It is a passive view: clicks, name edits, back presses and single taps on the GL surface go to a
 * ProfilePresenter, and the presenter calls back the ProfileContract.View methods to pick the
 * visible panel, set titles by a verify flag, and update avatar images and button states. The
 * presenter is built in onCreate, before any view exists. Views are bound in onCreateView,
 * configured in onViewCreated and unbound in onDestroyView, so view callbacks only work between
 * those two points.
 */
package com.rennenor.hi25.ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.TextWatcherAdapter;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.ui.BaseFragment;
import com.rennenor.hi25.ui.main.MainActivity;
import com.rennenor.hi25.ui.main.MainContract;
import com.rennenor.hi25.ui.util.BitmapUtil;
import com.rennenor.hi25.ui.util.UiUtils;

import java.util.concurrent.TimeUnit;

import android.support.v4.view.GestureDetectorCompat;

public class ProfileFragment extends BaseFragment implements ProfileContract.View {

    private static final String TAG = LogUtils.makeLogTag(ProfileFragment.class);

    /**
     * Handed to the presenter in onViewCreated; single taps on it are forwarded with their
     * coordinates through configureSurfaceListener.
     */
    @BindView(R.id.glSurfaceViewProfile)
    GLSurfaceView glSurfaceViewProfile;

    /**
     * Circle-cropped captured frame on the avatar edit panel; showGrabbedAvatar shows it, and most
     * capture states hide it again.
     */
    @BindView(R.id.profileAvatarGrabbed)
    ImageView profileAvatarGrabbed;

    @BindView(R.id.xViewCircle)
    ImageView xViewCircle;

    // PREVIEW screen
    @BindView(R.id.profilePreviewRoot)
    View profilePreviewRoot;

    @BindView(R.id.profilePreviewTitle)
    TextView profilePreviewTitle;

    @BindView(R.id.profilePreviewSubTitle)
    TextView profilePreviewSubTitle;

    @BindView(R.id.profileCloseButton)
    TextView profileCloseButton;

    @BindView(R.id.profileName)
    TextView profileName;

    /**
     * Shows the avatar bitmap; only one of this view and the two stub image views is visible at a
     * time, and each one opens avatar editing when clicked.
     */
    @BindView(R.id.avatarPreview)
    ImageButton avatarPreview;

    /**
     * Has two roles: activated and spinning while the avatar loads, or static and not activated as
     * an overlay on top of the loaded bitmap.
     */
    @BindView(R.id.avatarPreviewForeground)
    ImageView avatarPreviewForeground;

    @BindView(R.id.profileAvatarPreviewDefaultStub)
    ImageView profileAvatarPreviewDefaultStub;

    @BindView(R.id.profileAvatarPreviewSelectedStub)
    ImageView profileAvatarPreviewSelectedStub;

    // EDIT NAME screen
    @BindView(R.id.profileNameEditRoot)
    View profileNameEditRoot;

    @BindView(R.id.profileNameEditTitle)
    TextView profileNameEditTitle;

    @BindView(R.id.profileNameEditSubTitle)
    TextView profileNameEditSubTitle;

    @BindView(R.id.profileNameEditor)
    EditText profileNameEditor;

    @BindView(R.id.profileNameEditSubmitButton)
    View profileNameEditSubmitButton;

    // EDIT AVATAR screen
    @BindView(R.id.profileAvatarEditRoot)
    View profileAvatarEditRoot;

    @BindView(R.id.profileAvatarEditTitle)
    TextView profileAvatarEditTitle;

    @BindView(R.id.profileAvatarEditSubTitle)
    TextView profileAvatarEditSubTitle;

    @BindView(R.id.profileAvatarEditCloseButton)
    TextView profileAvatarEditCloseButton;

    @BindView(R.id.profileAvatarEditRetakeButton)
    ImageButton profileAvatarEditRetakeButton;

    @BindView(R.id.profileAvatarEditSubmitButton)
    ImageButton profileAvatarEditSubmitButton;

    @BindView(R.id.profileAvatarEditGalleryButton)
    ImageButton profileAvatarEditGalleryButton;

    @BindView(R.id.profileAvatarEditSelectStub)
    ImageButton profileAvatarEditSelectStub;

    // SELECT STUB
    @BindView(R.id.profileAvatarEditSelectStubRoot)
    View profileAvatarEditSelectStubRoot;

    @BindView(R.id.profileAvatarEditSelectStubCancelButton)
    TextView profileAvatarEditSelectStubCancelButton;

    @BindView(R.id.profileAvatarEditSelectStubSubmitButton)
    ImageButton profileAvatarEditSelectStubSubmitButton;

    /**
     * Initialised with this fragment in onViewCreated; its current selection is read when the stub
     * submit button is pressed.
     */
    @BindView(R.id.profileAvatarEditAvatarStubs)
    AvatarStubsView profileAvatarEditAvatarStubs;

    /**
     * Created in onCreate and also registered as the lifecycle listener, so it exists before any
     * of the view hooks below run.
     */
    private ProfileContract.Presenter presenter;

    private MainContract.PresentersBridge presentersBridge;

    /**
     * Holds the ButterKnife binding from onCreateView; unbinding it in onDestroyView clears the
     * bound view fields.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the presenter here rather than in onCreateView, so it exists once per fragment
        // instance and is ready when onViewCreated asks it for the profile config.
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast if the host context does not implement PresentersBridge, rethrowing with
            // the context's description in the message.
            presentersBridge = (MainContract.PresentersBridge) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MainContract.View");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are cleared, so any presenter callback into the view
        // methods after onDestroyView would hit null views.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter's config caps the name length; the filter truncates typed or pasted text,
        // e.g. with a limit of 20 a pasted 25-character name keeps its first 20.
        profileNameEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(presenter.getProfileConfig().getMaxLength())});
        profileNameEditor.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Sends the trimmed text on every change, so "  Ann " reaches the presenter as
                // "Ann". The presenter then decides whether the submit button is enabled.
                presenter.profileNameChanged(s.toString().trim());
            }
        });
        // Starts disabled; only setProfileNameSubmitEnabled turns it on.
        profileNameEditSubmitButton.setEnabled(false);

        // The surface is handed over before the touch listener is attached, so tap handling is in
        // place only after the presenter has the surface.
        presenter.initSurface(glSurfaceViewProfile);

        configureSurfaceListener();

        profileAvatarEditAvatarStubs.init(this);
    }

    @OnClick(R.id.profileName)
    void onEditNameClick() {
        presenter.editName();
    }

    /**
     * These three handlers do the same thing because the preview shows either a default stub, a
     * selected stub or the bitmap, and any of them should open avatar editing.
     */
    @OnClick(R.id.profileAvatarPreviewDefaultStub)
    void onEditAvatarClick1() {
        presenter.editAvatar();
    }

    @OnClick(R.id.profileAvatarPreviewSelectedStub)
    void onEditAvatarClick2() {
        presenter.editAvatar();
    }

    @OnClick(R.id.avatarPreview)
    void onEditAvatarClick3() {
        presenter.editAvatar();
    }

    @OnClick(R.id.profileCloseButton)
    void onClose() {
        presenter.closePreviewScreen();
    }

    @OnClick(R.id.profileNameEditCloseButton)
    void onCloseEditNameScreen() {
        // Hides the keyboard before the presenter switches panels, so it does not stay open over
        // the next panel.
        UiUtils.hideSoftInput(getActivity());
        presenter.closeEditNameScreen();
    }

    @OnClick(R.id.profileNameEditSubmitButton)
    void onSubmitEditNameScreen() {
        UiUtils.hideSoftInput(getActivity());
        // Trims the text the same way as the text watcher, so the submitted name matches what the
        // presenter last validated.
        presenter.submitEditNameScreen(profileNameEditor.getText().toString().trim());
    }

    @OnClick(R.id.profileAvatarEditCloseButton)
    void onCloseEditAvatarScreen() {
        presenter.closeEditAvatarScreen();
    }

    @OnClick(R.id.profileAvatarEditSubmitButton)
    void onSubmitEditAvatarScreen() {
        presenter.submitEditAvatarScreen();
    }

    @OnClick(R.id.profileAvatarEditGalleryButton)
    void onSubmitShowGallery() {
        presenter.submitShowGallery();
    }

    @OnClick(R.id.profileAvatarEditSelectStub)
    void onSubmitSelectAvatarStub() {
        presenter.startSelectAvatarStub();
    }

    @OnClick(R.id.profileAvatarEditRetakeButton)
    void onRetakeEditAvatarScreen() {
        presenter.retakeEditAvatarScreen();
    }

    @OnClick(R.id.profileAvatarEditSelectStubSubmitButton)
    void onSubmitSelectAvatarStubButton() {
        // Null when no stub is picked; the click is then ignored rather than sent to the
        // presenter.
        AvatarStub avatarStub = profileAvatarEditAvatarStubs.getSelectedAvatarStub();
        if(avatarStub != null) {
            presenter.submitSelectAvatarStub(avatarStub);
        }
    }

    @OnClick(R.id.profileAvatarEditSelectStubCancelButton)
    void onCloseSelectAvatarStubScreen() {
        presenter.closeSelectAvatarStubScreen();
    }

    public boolean processOnBackPressed() {
        // The answer comes entirely from the presenter, which knows which panel is open.
        return presenter.processOnBackPressed();
    }

    private ProfileContract.Presenter createPresenter() {
        // Assumes the host activity is a MainActivity; any other host throws ClassCastException
        // here. The presenter's dependencies are injected after construction, on the next line,
        // before it is returned.
        ProfilePresenter presenter = new ProfilePresenter(this, (MainActivity) getActivity());
        ((Hi25App) getActivity().getApplication()).component().inject(presenter);
        return presenter;
    }

    private void configureSurfaceListener() {
        glSurfaceViewProfile.setOnTouchListener(new View.OnTouchListener() {
            // A confirmed single tap fires only after the double-tap timeout expires, so a tap
            // reaches the presenter with a short delay and a double tap produces no call.
            // Coordinates are in the surface view's pixels.
            private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    presenter.handleSingleTapOnSurface(e.getX(), e.getY());
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Consuming every event keeps the whole down/up stream flowing to the detector,
                // which needs it to recognise a tap. It also means no other touch handling on the
                // surface sees these events.
                return true;
            }
        });
    }

    @Override
    public void setPreviewState(boolean verify) {
        // The verify flag picks between two sets of title and subtitle strings; the name and
        // avatar edit setters below follow the same pattern.
        if (verify) {
            profilePreviewTitle.setText(R.string.profile_preview_title_verify);
            profilePreviewSubTitle.setText(R.string.profile_preview_sub_title_verify);
        } else {
            profilePreviewTitle.setText(R.string.profile_preview_title_save);
            profilePreviewSubTitle.setText(R.string.profile_preview_sub_title_save);
        }
    }

    @Override
    public void setNameEditState(boolean verify) {
        if (verify) {
            profileNameEditTitle.setText(R.string.profile_name_edit_title_verify);
            profileNameEditSubTitle.setText(R.string.profile_name_edit_sub_title_verify);
            profileNameEditor.setHint(R.string.profile_name_edit_hint_withing_enter_name);
        } else {
            profileNameEditTitle.setText(R.string.profile_name_edit_title_save);
            profileNameEditSubTitle.setText(R.string.profile_name_edit_sub_title_save);
            profileNameEditor.setHint(R.string.profile_name_edit_hint_name);
        }
    }

    @Override
    public void setAvatarEditState(boolean verify) {
        if (verify) {
            profileAvatarEditTitle.setText(R.string.profile_avatar_edit_title_verify);
            profileAvatarEditSubTitle.setText(R.string.profile_avatar_edit_sub_title_verify);
        } else {
            profileAvatarEditTitle.setText(R.string.profile_avatar_edit_title_save);
            profileAvatarEditSubTitle.setText(R.string.profile_avatar_edit_sub_title_save);
        }
    }

    @Override
    public void showState(ProfileContract.ProfileState state) {
        // Each case makes one root visible and hides the other three, so exactly one panel shows
        // for each of the four states.
        switch (state) {
            case PREVIEW:
                profilePreviewRoot.setVisibility(View.VISIBLE);
                profileNameEditRoot.setVisibility(View.GONE);
                profileAvatarEditRoot.setVisibility(View.GONE);
                profileAvatarEditSelectStubRoot.setVisibility(View.GONE);
                break;
            case NAME_EDIT:
                profileNameEditRoot.setVisibility(View.VISIBLE);
                profilePreviewRoot.setVisibility(View.GONE);
                profileAvatarEditRoot.setVisibility(View.GONE);
                profileAvatarEditSelectStubRoot.setVisibility(View.GONE);
                // Focus and keyboard come only with the name panel; closing or submitting hides
                // the keyboard in the click handlers.
                profileNameEditor.requestFocus();
                UiUtils.showSoftInput(getActivity(), profileNameEditor);
                break;
            case AVATAR_EDIT:
                profileAvatarEditRoot.setVisibility(View.VISIBLE);
                profileNameEditRoot.setVisibility(View.GONE);
                profilePreviewRoot.setVisibility(View.GONE);
                profileAvatarEditSelectStubRoot.setVisibility(View.GONE);
                break;
            case SELECT_STUB:
                profileAvatarEditSelectStubRoot.setVisibility(View.VISIBLE);
                profileAvatarEditRoot.setVisibility(View.GONE);
                profileNameEditRoot.setVisibility(View.GONE);
                profilePreviewRoot.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showAvatarEditState(ProfileContract.AvatarEditState state) {
        // Resets the state-dependent attributes first. Only UPLOADING sets them again, so moving
        // to any other state stops the spinner, deselects submit and re-enables close.
        profileAvatarEditSubmitButton.clearAnimation();
        profileAvatarEditSubmitButton.setSelected(false);
        profileAvatarEditCloseButton.setEnabled(true);

        switch (state) {
            case INITIALIZATION:
            // Both initialisation states fall through to the same layout: submit shown activated
            // but disabled, and every optional button hidden.
            case CAMERA_INITIALIZATION:
                profileAvatarEditSubmitButton.setActivated(true);
                profileAvatarEditSubmitButton.setEnabled(false);
                profileAvatarEditRetakeButton.setVisibility(View.GONE);
                profileAvatarEditGalleryButton.setVisibility(View.GONE);
                profileAvatarEditSelectStub.setVisibility(View.GONE);
                profileAvatarGrabbed.setVisibility(View.GONE);
                break;
            case CAPTURING:
                profileAvatarEditSubmitButton.setActivated(true);
                profileAvatarEditSubmitButton.setEnabled(true);
                profileAvatarEditRetakeButton.setVisibility(View.GONE);
                // A disabled gallery or stub option is not hidden here; it keeps its previous
                // visibility, which earlier states set to GONE.
                if (presenter.getProfileConfig().isGalleryEnabled()) {
                    profileAvatarEditGalleryButton.setVisibility(View.VISIBLE);
                }
                if (presenter.getProfileConfig().isSelectStubEnabled()) {
                    profileAvatarEditSelectStub.setVisibility(View.VISIBLE);
                }
                profileAvatarGrabbed.setVisibility(View.GONE);
                break;
            case DETECTING:
            case GRABBING:
                profileAvatarEditSubmitButton.setActivated(false);
                profileAvatarEditSubmitButton.setEnabled(false);
                profileAvatarEditGalleryButton.setVisibility(View.GONE);
                profileAvatarEditSelectStub.setVisibility(View.GONE);
                profileAvatarEditRetakeButton.setVisibility(View.VISIBLE);
                profileAvatarEditRetakeButton.setEnabled(false);
                profileAvatarGrabbed.setVisibility(View.GONE);
                break;
            // WAIT_SUBMIT, WAIT_RETAKE and UPLOADING leave profileAvatarGrabbed unchanged, so a
            // frame shown by showGrabbedAvatar stays on screen while the user confirms, retakes or
            // uploads.
            case WAIT_SUBMIT:
                profileAvatarEditSubmitButton.setActivated(false);
                profileAvatarEditSubmitButton.setEnabled(true);
                profileAvatarEditGalleryButton.setVisibility(View.GONE);
                profileAvatarEditSelectStub.setVisibility(View.GONE);
                profileAvatarEditRetakeButton.setVisibility(View.VISIBLE);
                profileAvatarEditRetakeButton.setEnabled(true);
                break;
            case WAIT_RETAKE:
                profileAvatarEditSubmitButton.setActivated(false);
                profileAvatarEditSubmitButton.setEnabled(false);
                profileAvatarEditGalleryButton.setVisibility(View.GONE);
                profileAvatarEditSelectStub.setVisibility(View.GONE);
                profileAvatarEditRetakeButton.setVisibility(View.VISIBLE);
                profileAvatarEditRetakeButton.setEnabled(true);
                break;
            // During upload, close is disabled and the submit button is selected and spun as a
            // progress indicator; the reset at the top of this method undoes all of this on the
            // next state.
            case UPLOADING:
                profileAvatarEditCloseButton.setEnabled(false);
                profileAvatarEditSubmitButton.setSelected(true);
                profileAvatarEditSubmitButton.setActivated(false);
                profileAvatarEditSubmitButton.setEnabled(true);
                rotate(profileAvatarEditSubmitButton);
                profileAvatarEditGalleryButton.setVisibility(View.GONE);
                profileAvatarEditSelectStub.setVisibility(View.GONE);
                profileAvatarEditRetakeButton.setVisibility(View.VISIBLE);
                profileAvatarEditRetakeButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void setProfileName(String profileName) {
        // The text colour is set to white on every call, along with the name.
        this.profileName.setTextColor(getResources().getColor(R.color.white));
        this.profileName.setText(profileName);
    }

    @Override
    public void serProfileAvatarLoading() {
        // Hides every avatar image and shows only the foreground, activated and spinning, as a
        // loading indicator until setProfileAvatar or setProfileAvatarStub replaces it.
        profileAvatarPreviewDefaultStub.setVisibility(View.GONE);
        profileAvatarPreviewSelectedStub.setVisibility(View.GONE);
        avatarPreview.setVisibility(View.GONE);
        avatarPreviewForeground.setVisibility(View.VISIBLE);
        avatarPreviewForeground.setActivated(true);
        rotate(avatarPreviewForeground);
    }

    @Override
    public void setProfileAvatarStub(AvatarStub avatarStub, boolean selected) {
        avatarPreview.setVisibility(View.GONE);
        avatarPreviewForeground.setVisibility(View.GONE);

        // selected chooses which of the two stub views shows the stub's big image; the other is
        // hidden so only one is clickable.
        if(selected) {
            profileAvatarPreviewDefaultStub.setVisibility(View.GONE);
            profileAvatarPreviewSelectedStub.setImageResource(avatarStub.bigResourceId);
            profileAvatarPreviewSelectedStub.setVisibility(View.VISIBLE);
        } else {
            profileAvatarPreviewSelectedStub.setVisibility(View.GONE);
            profileAvatarPreviewDefaultStub.setImageResource(avatarStub.bigResourceId);
            profileAvatarPreviewDefaultStub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setProfileAvatar(Bitmap bitmap) {
        avatarPreview.setImageBitmap(bitmap);
        avatarPreview.setVisibility(View.VISIBLE);
        // Stops the loading spin but keeps the foreground visible, not activated, as an overlay on
        // the new bitmap.
        avatarPreviewForeground.clearAnimation();
        avatarPreviewForeground.setActivated(false);
        avatarPreviewForeground.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProfileAvatarSelectStub(int bigResourceId) {
        // Sets the image on the stub-selection button in the avatar edit panel, not on the
        // preview.
        profileAvatarEditSelectStub.setImageResource(bigResourceId);
    }

    @Override
    public void setProfileNameSubmitEnabled(boolean enabled) {
        profileNameEditSubmitButton.setEnabled(enabled);
    }

    @Override
    public void setProfileNameEditor(String text) {
        // setText passes through the length filter and also fires the text watcher, so the
        // presenter gets profileNameChanged for this value too.
        profileNameEditor.setText(text);
        // The cursor is placed using the editor's own text rather than the argument, because the
        // filter may have shortened it: with a limit of 10 and 15 characters passed in, the
        // selection goes to 10, not out of range at 15.
        profileNameEditor.setSelection(profileNameEditor.getText().toString().length());
    }

    @Override
    public void showGrabbedAvatar(Bitmap bitmap) {
        // Crops the frame to a circle before display, leaving the presenter's bitmap as it was
        // passed in.
        profileAvatarGrabbed.setImageBitmap(BitmapUtil.cropCircleBitmap(bitmap));
        profileAvatarGrabbed.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProfileSelectAvatarStubSubmitEnabled(boolean enabled) {
        profileAvatarEditSelectStubSubmitButton.setEnabled(enabled);
    }

    @Override
    public void setProfileSelectAvatarStubPosition(AvatarStub avatarStub) {
        // Moves the stubs view's position to the given stub, e.g. to restore a previous choice
        // when the selection panel opens.
        profileAvatarEditAvatarStubs.setPosition(avatarStub);
    }

    private static void rotate(View v) {
        // Spins a full turn around the view's centre; relative pivots of 0.5 keep it centred
        // whatever the view's size.
        Animation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(TimeUnit.SECONDS.toMillis(2));
        rotate.setInterpolator(new LinearInterpolator());
        // Repeats forever at a steady speed of one turn per two seconds, until clearAnimation
        // stops it, as showAvatarEditState and setProfileAvatar do.
        rotate.setRepeatCount(Animation.INFINITE);
        v.startAnimation(rotate);
    }

}
