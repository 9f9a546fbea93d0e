/*
 * Holds the bound views of a scores page and forwards taps on them to the ViewScoresPagePresenter
 * given at construction. Its only logic of its own is showTop, which asks the presenter for the
 * top scores and for each user's name and shows them in a dialog. The view fields are filled by
 * ViewScoresPageHolder_ViewBinding, so they are null until that binding is built and again after
 * it is unbound.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.rennenor.hi25.R;
import com.rennenor.hi25.scores.ScoresModel;

import java.util.List;

public class ViewScoresPageHolder {

    /**
     * Callbacks the holder delegates to: getTotalTopScores and getUserName are read by showTop,
     * and the other methods are each fired by one tap handler.
     */
    public interface ViewScoresPagePresenter {
        void cancelView();

        String getUserName(long userId);

        List<ScoresModel.UserScores> getTotalTopScores();

        void addContentOverGallery();

        void addContentOverCamera();

        void inviteFriends();
    }

    /**
     * Left non-private so the binding class in the same package can assign them; nothing here
     * reads them.
     */
    @BindView(R.id.rootView) protected ConstraintLayout root;
    @BindView(R.id.view_scores_change_scores_area) protected View changeScoreArea;
    @BindView(R.id.view_scores_room_name) protected TextView roomName;
    @BindView(R.id.view_scores_last_label) protected TextView lastLabel;
    @BindView(R.id.view_scores_total_label) protected TextView totalLabel;
    @BindView(R.id.view_scores_total_scores) protected TextView totalScores;
    @BindView(R.id.view_scores_member_scores) protected TextView memberScores;
    @BindView(R.id.view_scores_member_count) protected TextView memberCount;
    @BindView(R.id.view_scores_add_scores) protected TextView addScores;
    @BindView(R.id.view_scores_add_count) protected TextView addCount;
    @BindView(R.id.view_scores_reply_scores) protected TextView replyScores;
    @BindView(R.id.view_scores_reply_count) protected TextView replyCount;
    @BindView(R.id.view_scores_view_scores) protected TextView viewScores;
    @BindView(R.id.view_scores_view_count) protected TextView viewCount;
    @BindView(R.id.view_scores_add_snaps_text) protected TextView addSnapsText;
    @BindView(R.id.view_scores_open_gallery) protected ImageButton openGallery;
    @BindView(R.id.view_scores_open_camera) protected ImageButton openCamera;
    @BindView(R.id.view_scores_invite_friends) protected ImageButton inviteFriends;
    private ViewScoresPagePresenter presenter;
    private Activity activity;

    /**
     * Binds no views itself, so the fields stay null until a ViewScoresPageHolder_ViewBinding is
     * created for this holder.
     */
    ViewScoresPageHolder(Activity activity, ViewScoresPagePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Each tap handler passes straight to the presenter with no checks of its own, so the
     * presenter given to the constructor must not be null.
     */
    @OnClick(R.id.view_scores_cancel)
    void cancel() {
        presenter.cancelView();
    }

    /**
     * Long press on the room name; a false return leaves the press unconsumed when there is
     * nothing to show.
     */
    @OnLongClick(R.id.view_scores_room_name)
    boolean showTop() {
        List<ScoresModel.UserScores> scores = presenter.getTotalTopScores();
        if (scores == null || scores.isEmpty()) {
            return false;
        }

        // One line per entry, in list order, with a trailing newline: entries for users 7 and 9
        // with scores 30 and 12 give "<name of 7>: 30\n<name of 9>: 12\n".
        StringBuilder sb = new StringBuilder();
        for (ScoresModel.UserScores score : scores) {
            sb.append(presenter.getUserName(score.getUserId())).append(": ")
                    .append(score.getScores()).append("\n");
        }
        // The dialog needs the held activity as its context; the OK button has no listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Group Top")
                .setMessage(sb.toString())
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
        return true;
    }

    @OnClick(R.id.view_scores_open_gallery)
    void openGallery() {
        presenter.addContentOverGallery();
    }

    @OnClick(R.id.view_scores_open_camera)
    void openCamera() {
        presenter.addContentOverCamera();
    }

    @OnClick(R.id.view_scores_invite_friends)
    void inviteFriends() {
        presenter.inviteFriends();
    }
}
