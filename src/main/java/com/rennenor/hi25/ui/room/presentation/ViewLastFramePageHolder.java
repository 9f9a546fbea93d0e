/*
 * Controls a last-frame page. Views are bound by the injected Binder, the root starts hidden
 * through an AlphaVisibilityController, and clicks go to the presenter: a tap adds camera content,
 * a long press adds gallery content, and the invite button invites friends. Each time the page is
 * shown, its room name and HTML text are refreshed before the animated reveal; hiding happens
 * without animation.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.app.Activity;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.TextViewCompat;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.util.AlphaVisibilityController;

public class ViewLastFramePageHolder {

    public interface ViewLastFramePagePresenter {
        void addCameraContent();

        void addGalleryContent();

        void inviteFriends();

        String getRoomName();
    }

    public interface Binder {
        void bind(ViewLastFramePageHolder holder);
    }

    @BindView(R.id.view_last_frame_root) protected ConstraintLayout root;
    @BindView(R.id.view_last_frame_room_name) protected TextView roomName;
    @BindView(R.id.view_last_frame_text_up) protected TextView viewLastFrameTextUp;

    private final Activity activity;
    private final AlphaVisibilityController visibilityController;
    private final ViewLastFramePagePresenter presenter;

    ViewLastFramePageHolder(Activity context, Binder binder, ViewLastFramePagePresenter presenter) {
        this.activity = context;
        this.presenter = presenter;
        // The binder must fill root before the next line wraps it in the visibility controller.
        binder.bind(this);
        visibilityController = new AlphaVisibilityController(root);
        // Starts hidden, without animation, until setVisible(true) is called.
        visibilityController.setVisible(false, false);

        // Uniform text auto-sizing
        TextViewCompat.setAutoSizeTextTypeWithDefaults(viewLastFrameTextUp, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    @OnClick(R.id.view_last_frame_add_content)
    void openCamera() {
        presenter.addCameraContent();
    }

    @OnLongClick(R.id.view_last_frame_add_content)
    boolean openGallery() {
        presenter.addGalleryContent();
        // Returning true marks the long press as consumed, so a click is not also delivered.
        return true;
    }

    @OnClick(R.id.view_last_frame_invite)
    void inviteFriends() {
        presenter.inviteFriends();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            initScreen();
            // Text is set before the animated show so the page appears with current content.
            visibilityController.setVisible(true, true, 1000);
        } else {
            visibilityController.setVisible(false, false);
        }
    }

    private void initScreen() {
        String roomName = presenter.getRoomName();
        // A null name shows as empty; otherwise the name is upper-cased using the default locale.
        this.roomName.setText(roomName == null ? "" : roomName.toUpperCase());

        setHtmlText(viewLastFrameTextUp, R.string.htmlLastFrameText);
    }

    private void setHtmlText(TextView view, int textId) {
        String text = activity.getResources().getString(textId);
        // FROM_HTML_MODE_COMPACT exists from API 24; older devices use the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(text));
        }
    }
}
