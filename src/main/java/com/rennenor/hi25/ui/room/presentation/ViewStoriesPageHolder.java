/*
 * Runs a full-screen story viewer page for one room. It loads the room's story list, steps through
 * it with a segmented progress bar, shows each photo or video, and ends on a last-frame page.
 * startShow picks a list and calls showStoriesState or showLastState. playSegment then calls
 * assignCurrentStory, which starts a load; the loader callback calls setStoryPhoto or
 * setStoryVideo, and the end of a segment moves on to the next story or finishes the show. The
 * methods share state, viewingStories, currentIndex (taken from the bar's completed-segment count)
 * and two disposable sets. startShow must run before the navigation methods, stopShow ends a show,
 * and releaseResources frees the player.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallbackAdapter;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.MovieExtractorRxWrapper;
import com.ralvilin.media.player.PlayerController;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryRequestBean;
import com.ralvilin.videchat.model.request.story.report.ReportStoryRequestBean;
import com.ralvilin.videchat.model.request.story.view.ViewStoryRequestBean;
import com.ralvilin.videchat.model.story.StoryBean;
import com.ralvilin.videchat.model.story.StoryType;
import com.ralvilin.videchat.model.user.UserOption;
import com.rennenor.hi25.R;
import com.rennenor.hi25.config.StoryConfig;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.room.RoomContract;
import com.rennenor.hi25.ui.util.AlphaVisibilityController;
import com.rennenor.hi25.ui.widget.ProgressWheel;
import com.rennenor.hi25.ui.widget.SegmentedProgressBar;
import com.rennenor.hi25.ui.widget.UserAvatarView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observables.ConnectableObservable;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;

/**
 * Acts as the segmented progress bar's listener, so a timed segment that runs out (a photo or the
 * last frame) advances the show through playSegmentFinished.
 */
public class ViewStoriesPageHolder implements SegmentedProgressBar.Listener {
    private static final String TAG = LogUtils.makeLogTag(ViewStoriesPageHolder.class);

    /**
     * Which page is on screen: INVISIBLE before a show or after stopShow, STORIES while a story
     * item is shown, and LAST for the closing frame. Most handlers check it before they read
     * viewingStories or currentIndex.
     */
    enum State {
        INVISIBLE,
        STORIES,
        LAST
    }

    /**
     * List adapter for the report dialog. Each row shows the name from getReportActionName, and
     * rows are reused through the view tag.
     */
    private class ReportActionListAdapterDialog extends BaseAdapter {
        private final LayoutInflater layoutInflater;
        private final List<StoryConfig.ReportAction> actions;

        private ReportActionListAdapterDialog(LayoutInflater layoutInflater, List<StoryConfig.ReportAction> actions) {
            this.layoutInflater = layoutInflater;
            this.actions = actions;
        }

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("VariableNotUsedInsideIf")
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // A null convertView means there is no recycled row, so a new row is inflated and its
            // label is kept in the tag. A recycled row reads the label back from the tag and skips
            // findViewById.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.i_dialog_story_report_action, null);
                textView = (TextView) convertView.findViewById(R.id.story_report_action_label);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            textView.setText(getReportActionName(actions.get(position)));
            return convertView;
        }
    }

    /**
     * Loader callback shared by photo and video loads. Every callback first checks
     * isShowLoadedStory, so it drops results for a story the user has already left, and everything
     * that arrives after stopShow.
     */
    private class StoryContentLoaderAdapter<R> extends ResourceLoadCallbackAdapter<R> {
        @Override
        public void startLoading(ResourceId resourceId) {
            if (isShowLoadedStory(resourceId)) {
                LOGI(TAG, "Loading story content: " + resourceId);
                setLoadingStoryResource();
            }
        }

        @Override
        public void onLoadProgress(ResourceId resourceId, long totalSize, long remainingSize) {
            // Progress is drawn only while the wheel is visible. For example, a total of 1000 with
            // 250 remaining sets max 1000 and value 750.
            if (isShowLoadedStory(resourceId) && progressWheel.getVisibility() == View.VISIBLE) {
                progressWheel.setMax(totalSize);
                progressWheel.setValue(totalSize - remainingSize);
            }
        }

        @Override
        public void onLoadError(ResourceId id) {
            if (isShowLoadedStory(id)) {
                LOGE(TAG, "Loading story content error: " + id);
                clearProgressWheel();
                //Keep showing stories after a load error
                getProgressBar().resume();
            }
        }

        @Override
        public void resourceNotFound(ResourceId resourceId) {
            // A missing resource is treated like a load error: the wheel is cleared and the bar
            // resumes so the show keeps moving.
            onLoadError(resourceId);
        }

        /**
         * True only in STORIES with a non-null list and when the id matches the current story's
         * resource id. Those checks also make the currentIndex lookup valid.
         */
        boolean isShowLoadedStory(ResourceId resourceId) {
            return state == State.STORIES && viewingStories != null &&
                    resourceId.getId().equals(viewingStories.get(currentIndex).getResourceId());
        }
    }

    private final FragmentActivity activity;
    private final RoomContract.Presenter presenter;

    @BindView(R.id.story_root)
    protected View root;

    /**
     * Bound as a plain View but only used through getProgressBar, which casts it. The layout must
     * therefore supply a SegmentedProgressBar here.
     */
    @BindView(R.id.story_progress_bar)
    protected View progressBarView;

    @BindView(R.id.story_user_name)
    protected TextView userName;

    @BindView(R.id.story_user_avatar)
    protected View avatar;

    @BindView(R.id.story_cancel)
    protected ImageButton cancel;

    @BindView(R.id.story_menu)
    protected ImageButton menu;

    @BindView(R.id.story_reply_camera)
    protected ImageButton replyCamera;

    @BindView(R.id.story_reply_text)
    protected ImageButton replyText;

    @BindView(R.id.story_reply_line)
    protected ImageButton replyLine;

    @BindView(R.id.story_clock)
    protected ImageView clock;

    @BindView(R.id.story_left_time)
    protected TextView leftTime;

    @BindView(R.id.story_photo)
    protected ImageView photo;

    @BindView(R.id.story_progress_wheel)
    protected ProgressWheel progressWheel;

    /**
     * Surface for video stories. Its bitmap is the frame sent with a video reply, and closeVideo
     * clears and hides it.
     */
    @BindView(R.id.story_texture_view)
    protected TextureView textureView;

    /**
     * Its Context hosts the dialogs and its Resources resolve report action names.
     */
    @BindView(R.id.story_decorator)
    protected View decorator;

    /**
     * Fades root in and out for setVisible.
     */
    private final AlphaVisibilityController visibilityController;
    private State state = State.INVISIBLE;

    /**
     * Room whose stories are shown; getDefaultShowIndex uses it to look up the last seen story.
     */
    private Long roomId;
    /**
     * Stories of the room, or null when there are none, in which case only the last frame can be
     * shown. It is non-null whenever state is STORIES.
     */
    private List<StoryBean> viewingStories;
    /**
     * Index of the shown story in viewingStories. assignCurrentStory derives it from the bar's
     * last completed segment.
     */
    private int currentIndex;

    /**
     * Subscriptions for the whole show (the story list load). startShow creates the set and
     * stopShow disposes it.
     */
    private CompositeDisposable disposables;
    /**
     * Subscriptions for one segment (video playback events). Each playSegment replaces the set, so
     * events from the previous story stop driving the UI.
     */
    private CompositeDisposable currentDisposables;

    private ViewLastFramePageHolder lastFramePageHolder;

    private PlayerController playerController;

    /**
     * Set when setVisible shows the page, so a hide only runs once after a show.
     */
    private boolean pageVisible = false;

    /**
     * Loaded photo of the current story. It is reset to null on each assignCurrentStory, and a
     * photo reply is sent only while it is set.
     */
    private Bitmap currentResourceBitmap;

    /**
     * Whether the current story was newly seen, as seenStory reported in registerViewStory.
     * handleReply reuses it for statistics.
     */
    private boolean currentIsNew;

    /**
     * Views are bound first because every later step touches them. The page then starts hidden
     * without animation, and the holder registers as the bar's listener last.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ViewStoriesPageHolder(FragmentActivity activity, View pageView, RoomContract.Presenter presenter) {
        this.activity = activity;
        ButterKnife.bind(this, pageView);

        this.presenter = presenter;

        visibilityController = new AlphaVisibilityController(root);
        visibilityController.setVisible(false, false);

        initLastFramePageHolder(activity, pageView, presenter);

        initTouchListener();

        playerController = new PlayerController(textureView);

        decorator.setOnClickListener((view) -> {
            //Just disable click listener on root
        });
        getProgressBar().setListener(this);
    }

    @OnClick(R.id.story_reply_camera)
    void onReplyCamera() {
        handleReply(StoryEditorContract.Instrument.CAMERA);
    }

    @OnClick(R.id.story_reply_text)
    void openReplyText() {
        handleReply(StoryEditorContract.Instrument.TEXT);
    }

    @OnClick(R.id.story_reply_line)
    void onReplyLine() {
        handleReply(StoryEditorContract.Instrument.LINE);
    }

    @OnClick(R.id.story_cancel)
    void viewStoriesCancel() {
        // Resets the bar before the presenter closes the page, so no segment timer is left
        // running.
        getProgressBar().reset();
        presenter.onButtonClick(RoomButtonDef.Id.VIEW_STORIES_CLOSE);
    }

    @OnClick(R.id.story_menu)
    void viewStoriesMenu() {
        // Acts only while a story is shown. It pauses the story and logs the menu opening, then
        // offers delete for the user's own story and report for anyone else's. Cancelling either
        // dialog resumes play through resumePlay.
        if (state == State.STORIES) {
            pauseShowing();
            StoryBean storyBean = viewingStories.get(currentIndex);
            boolean selfStory = presenter.getStoriesModel().isSelfStory(storyBean);
            presenter.getStatsRegistrar().openStorySettings(
                    BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()),
                    selfStory);
            if (selfStory) {
                showDeleteDialog(storyBean);
            } else {
                showReportDialog(storyBean);
            }
        }
    }

    /**
     * If the model has a cached entry for the room, its value is used even when that value is
     * null. Otherwise the controls are hidden, the loading wheel is shown and getStories is
     * observed on the main thread. Each emitted list starts the show. Completion clears the wheel
     * and calls doStartShow again with the list then held, so a source that completes without
     * emitting ends on the last frame.
     */
    public void startShow(Long roomId) {
        this.roomId = roomId;
        // A fresh set is made on every call. syncShow calls stopShow before startShow so the old
        // set is disposed first.
        disposables = new CompositeDisposable();
        StoriesModel storiesModel = presenter.getStoriesModel();
        AtomicReference<List<StoryBean>> loadedStories = storiesModel.getLoadedStories(roomId);
        if (loadedStories != null) {
            viewingStories = loadedStories.get();
            doStartShow();
        } else {
            viewingStories = null;
            hideAllControls();
            setLoadingStoryResource();
            // An error goes to handleError, which hides the wheel and reports to the presenter;
            // the show is not started in that case.
            disposables.add(storiesModel.getStories(roomId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            viewingStories -> {
                                this.viewingStories = viewingStories;
                                doStartShow();
                            },
                            this::handleError,
                            () -> {
                                clearProgressWheel();
                                doStartShow();
                            }
                    )
            );
        }
    }

    private void doStartShow() {
        // A null list means there are no stories to play, so only the last frame is shown.
        if (viewingStories == null) {
            showLastState();
        } else {
            showStoriesState(getDefaultShowIndex());
        }
    }

    /**
     * Once state is INVISIBLE, loader callbacks still pending fail isShowLoadedStory and do
     * nothing.
     */
    public void stopShow() {
        getProgressBar().reset();
        playerController.closeVideo();
        if (currentDisposables != null) {
            currentDisposables.dispose();
            currentDisposables = null;
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        state = State.INVISIBLE;
        LOGI(TAG, "Showing stopped");
    }

    public void pauseShowing() {
        // For a video, API 21 and lower close the video while newer versions only stop it. For a
        // photo or the last frame, the bar's timer pauses.
        if (isShowingVideo()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                playerController.closeVideo();
            } else {
                playerController.stopPlay();
            }
        } else {
            getProgressBar().pause();
        }
        LOGI(TAG, "Showing paused");
    }

    /**
     * Resuming restarts the current item rather than continuing: a video seeks to 0 before it
     * plays, and other items restart their segment through resumeWithBegin.
     */
    public void resumeShowing() {
        if (state == State.STORIES) {
            if (isShowingVideo()) {
                playerController.seek(0L);
                playerController.startPlay();
            } else {
                getProgressBar().resumeWithBegin();
            }
        } else {
            getProgressBar().resumeWithBegin();
        }
    }

    /**
     * Showing fades the page in over 1000 ms on the UI thread. Hiding is immediate and happens
     * only if this method showed the page before.
     */
    public void setVisible(boolean visible) {
        if (activity == null) {
            return;
        }
        if (visible) {
            pageVisible = true;
            UiUtils.runOnUiThread(() -> visibilityController.setVisible(true, true, 1000L));
        } else {
            if (pageVisible) {
                pageVisible = false;
                visibilityController.setVisible(false, false);
            }
        }
    }

    /**
     * Reconciles a refreshed list with what is on screen. If currentIndex is now out of range, the
     * last frame shows. If a different story id now sits at currentIndex, the show restarts one
     * index back; for example, viewing index 2 with old ids [10,20,30] and new ids [10,20,40]
     * restarts at index 1. If the id is unchanged, only the segment count is updated. With no
     * cached entry, the whole show restarts.
     */
    public void syncShow(Long roomId) {
        StoriesModel storiesModel = presenter.getStoriesModel();
        AtomicReference<List<StoryBean>> loadedStories = storiesModel.getLoadedStories(roomId);
        if (loadedStories != null) {
            List<StoryBean> oldStories = viewingStories;
            viewingStories = loadedStories.get();
            if (viewingStories == null) {
                showLastState();
            } else if (currentIndex >= viewingStories.size()) {
                showLastState();
            } else if (state != State.STORIES) {
                showStoriesState(getDefaultShowIndex());
            } else if (!viewingStories.get(currentIndex).getId().equals(oldStories.get(currentIndex).getId())) {
                showStoriesState(Math.max(0, currentIndex - 1));
            } else {
                getProgressBar().setSegmentCount(viewingStories.size());
            }
        } else {
            stopShow();
            startShow(roomId);
        }
    }

    /**
     * Frees the player itself; stopShow only closes the current video.
     */
    public void releaseResources() {
        playerController.releasePlayer();
    }

    /**
     * Forwards the last-frame page's actions to the room presenter. The last-frame holder binds
     * its own views into the same page view.
     */
    private void initLastFramePageHolder(FragmentActivity activity, View pageView, RoomContract.Presenter presenter) {
        ViewLastFramePageHolder.ViewLastFramePagePresenter lastFramePagePresenter = new ViewLastFramePageHolder.ViewLastFramePagePresenter() {
            @Override
            public String getRoomName() {
                return presenter.getRoomName();
            }

            @Override
            public void addCameraContent() {
                presenter.onButtonClick(RoomButtonDef.Id.ADD_STORY_OVER_CAMERA);
            }

            @Override
            public void addGalleryContent() {
                presenter.onButtonClick(RoomButtonDef.Id.ADD_STORY_OVER_GALLERY);
            }

            @Override
            public void inviteFriends() {
                presenter.handleInviteFriend(BusinessAnalyticsTracker.InviteSource.emptyRoom,
                        BusinessAnalyticsTracker.InvitePosition.emptyRoom);
            }
        };

        lastFramePageHolder = new ViewLastFramePageHolder(activity,
                viewHolder -> ButterKnife.bind(viewHolder, pageView), lastFramePagePresenter);
    }

    /**
     * Checks state first, so it never reads the list outside STORIES.
     */
    private boolean isShowingVideo() {
        return state == State.STORIES && viewingStories.get(currentIndex).getType() == StoryType.VIDEO;
    }

    private void onPreviousStory() {
        // From the last frame with stories present, going back shows the final story. Otherwise
        // the bar steps back one segment and the segment is replayed. The statistics use the index
        // from before the step.
        if (state == State.LAST && viewingStories != null) {
            showStoriesState(viewingStories.size() - 1);
        } else {
            SegmentedProgressBar progressBar = getProgressBar();
            if (state == State.STORIES) {
                StoryBean storyBean = viewingStories.get(currentIndex);
                presenter.getStatsRegistrar().showPreviousStoryItem(BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()), viewingStories.size(), getProgressBar().getLastCompletedSegment());
            }
            progressBar.decrementCompletedSegments();
            playSegment(progressBar);
        }
    }

    private void onNextStory() {
        // Steps the bar forward. Once the completed count is no longer below the segment count,
        // the show moves to the last frame. From the last frame with stories present, a tap
        // restarts at the first story. In LAST without stories, or in INVISIBLE, the tap does
        // nothing.
        if (state == State.STORIES) {
            SegmentedProgressBar progressBar = getProgressBar();
            StoryBean storyBean = viewingStories.get(currentIndex);
            presenter.getStatsRegistrar().showNextStoryItem(BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()), viewingStories.size(), getProgressBar().getLastCompletedSegment());
            progressBar.incrementCompletedSegments();
            if (progressBar.getLastCompletedSegment() < progressBar.getSegmentCount()) {
                playSegment(progressBar);
            } else {
                storiesShowStopped(RoomButtonDef.Id.VIEW_STORIES_END_BY_NEXT);
            }
        } else if (state == State.LAST && viewingStories != null) {
            showStoriesState(0);
        }
    }

    private void playSegment(SegmentedProgressBar progressBar) {
        // Disposes the previous segment's subscriptions first, so events from the old video cannot
        // drive the bar or the wheel.
        if (currentDisposables != null) {
            currentDisposables.dispose();
        }
        currentDisposables = new CompositeDisposable();
        long duration = 0;
        // STORIES returns early because the duration comes later, from setStoryPhoto or from the
        // video's timer ticks. LAST converts the configured seconds to milliseconds, for example 5
        // becomes 5000. INVISIBLE plays with duration 0.
        switch (state) {
            case STORIES:
                assignCurrentStory();
                //duration will set later by loading callback or player
                return;
            case LAST:
                duration = TimeUnit.SECONDS.toMillis(presenter.getConfig().getStoryConfig().getLastFrameShowInterval());
                break;
        }
        progressBar.playSegment(duration);
    }

    private void storiesShowStopped(RoomButtonDef.Id defaultId) {
        // Running out of stories while in STORIES moves to the last frame. Running out on the last
        // frame, or while invisible, hands defaultId to the presenter.
        if (state != State.STORIES) {
            presenter.onButtonClick(defaultId);
        } else {
            showLastState();
        }
    }

    private void showStoriesState(int index) {
        // The order matters. state is set first so playSegment takes the STORIES branch, and the
        // bar is reset, sized and set to index before playSegment, because assignCurrentStory
        // reads the bar's last completed segment to choose the story.
        state = State.STORIES;
        SegmentedProgressBar progressBar = getProgressBar();
        progressBar.reset();
        progressBar.setSegmentCount(viewingStories.size());
        progressBar.setCompletedSegments(index);
        hideAllControls();
        showStoriesStateControls();
        playSegment(progressBar);
    }

    private int getDefaultShowIndex() {
        // Starts after the last seen story. If that gives 0 (nothing seen, everything seen, or no
        // match) and the config asks for it, the show starts at the final item instead; with 4
        // stories that is index 3.
        Long seenStoryId = presenter.getStoriesModel().getSeenStoryId(roomId);
        int completedIndex = getCompletedIndex(seenStoryId);
        if (completedIndex == 0 && presenter.getConfig().getStoryConfig().isShowLastStory()) {
            completedIndex = viewingStories.size() - 1;
        }
        return completedIndex;
    }

    private void showStoriesStateControls() {
        menu.setVisibility(View.VISIBLE);
        clock.setVisibility(View.VISIBLE);
        leftTime.setVisibility(View.VISIBLE);
        avatar.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);

        setVisibleReplyButtons(View.VISIBLE);

        cancel.setVisibility(View.VISIBLE);
        progressBarView.setVisibility(View.VISIBLE);
    }

    //Loading progress wheel must not be displayed in this state
    private void showLastState() {
        // A single segment at index 0 makes playSegment run the timed LAST branch. Photo and video
        // are hidden, only cancel and the bar stay over the last-frame page, and the statistics
        // count 0 stories when the list is null.
        state = State.LAST;
        SegmentedProgressBar progressBar = getProgressBar();
        progressBar.reset();
        progressBar.setSegmentCount(1);
        progressBar.setCompletedSegments(0);
        hideAllControls();
        clearProgressWheel();
        photo.setVisibility(View.INVISIBLE);
        closeVideo();
        cancel.setVisibility(View.VISIBLE);
        progressBarView.setVisibility(View.VISIBLE);
        lastFramePageHolder.setVisible(true);
        playSegment(progressBar);
        StatsRegistrar statsRegistrar = presenter.getStatsRegistrar();
        statsRegistrar.viewStoryLastFrame(viewingStories != null ? viewingStories.size() : 0, presenter.getRoomModel().getRoomParticipantsCount());
    }

    private void closeVideo() {
        // Closes the player and blanks the surface so the old frame is not visible when the next
        // video makes the view visible again.
        playerController.closeVideo();
        clearTextureView();
        textureView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the texture view surface; failures are reported to Crashlytics.
     */
    private void clearTextureView() {
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        // With no SurfaceTexture there is nothing to clear. The nested finally blocks post the
        // canvas and release the Surface even if drawing throws. PorterDuff CLEAR makes the pixels
        // transparent whatever color is passed.
        if (surfaceTexture != null) {
            try {
                Surface surface = new Surface(surfaceTexture);
                try {
                    Canvas canvas = surface.lockCanvas(null);
                    try {
                        canvas.drawColor(Color.parseColor("#3c3c3c"), PorterDuff.Mode.CLEAR);
                    } finally {
                        surface.unlockCanvasAndPost(canvas);
                    }
                } finally {
                    surface.release();
                }
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
    }

    private void handleReply(StoryEditorContract.Instrument instrument) {
        // Works only while a story is shown. It logs the tap for the chosen instrument, then
        // replies with the current video frame or the loaded photo. A photo reply is skipped while
        // the photo has not yet loaded.
        if (state == State.STORIES) {
            StoryBean storyBean = viewingStories.get(currentIndex);
            boolean isVideo = storyBean.getType() == StoryType.VIDEO;
            boolean selfStory = presenter.getStoriesModel().isSelfStory(storyBean);
            boolean isNewStory = currentIsNew;
            BusinessAnalyticsTracker.ContentType contentType = isVideo ? BusinessAnalyticsTracker.ContentType.video : BusinessAnalyticsTracker.ContentType.photo;

            switch (instrument) {
                case CAMERA:
                    presenter.getStatsRegistrar().tapQuickReplyButton(BusinessAnalyticsTracker.ReplyTypeButton.camera, selfStory, contentType, isNewStory);
                    break;
                case LINE:
                    presenter.getStatsRegistrar().tapQuickReplyButton(BusinessAnalyticsTracker.ReplyTypeButton.draw, selfStory, contentType, isNewStory);
                    break;
                case TEXT:
                    presenter.getStatsRegistrar().tapQuickReplyButton(BusinessAnalyticsTracker.ReplyTypeButton.text, selfStory, contentType, isNewStory);
                    break;
            }

            if (isVideo) {
                Bitmap currentFrame = textureView.getBitmap();
                presenter.handleReplyStory(currentFrame, StoryType.VIDEO, instrument);
            } else {
                if (currentResourceBitmap != null) {
                    presenter.handleReplyStory(currentResourceBitmap, StoryType.PHOTO, instrument);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        AtomicBoolean pressed = new AtomicBoolean();
        AtomicBoolean pressLeftSide = new AtomicBoolean();
        root.setOnClickListener(v -> {
            if (pressLeftSide.get()) {
                onPreviousStory();
            } else {
                onNextStory();
            }
        });
        root.setOnLongClickListener(v -> {
            pressed.set(true);
            onPressStart();
            return true;
        });
        View.OnTouchListener defaultOnTouchListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getX() < root.getWidth() / 3) {
                    pressLeftSide.set(true);
                } else {
                    pressLeftSide.set(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pressed.get()) {
                    pressed.set(false);
                    onPressEnd();
                }
            }
            return false;
        };
        root.setOnTouchListener(defaultOnTouchListener);
    }

    private void onPressStart() {
        // Hides the controls while the page is held. A video is only stopped here, with no old-API
        // close, and a timed segment is paused.
        if (state == State.STORIES) {
            hideAllControls();
            if (isShowingVideo()) {
                playerController.stopPlay();
            } else {
                getProgressBar().pause();
            }
            StoryBean storyBean = viewingStories.get(currentIndex);
            presenter.getStatsRegistrar().pauseStoryItem(BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()), viewingStories.size(), getProgressBar().getLastCompletedSegment());
        } else {
            getProgressBar().pause();
        }
        LOGI(TAG, "Showing paused by press start");
    }

    /**
     * Also hides the last-frame page, so showLastState shows it again after calling this.
     */
    private void hideAllControls() {
        progressBarView.setVisibility(View.INVISIBLE);

        userName.setVisibility(View.INVISIBLE);
        avatar.setVisibility(View.INVISIBLE);
        cancel.setVisibility(View.INVISIBLE);

        setVisibleReplyButtons(View.INVISIBLE);

        leftTime.setVisibility(View.INVISIBLE);
        clock.setVisibility(View.INVISIBLE);
        menu.setVisibility(View.INVISIBLE);

        lastFramePageHolder.setVisible(false);
    }

    private void onPressEnd() {
        // Restores the controls and continues from the paused point. The bar uses resume, not
        // resumeWithBegin.
        if (state == State.STORIES) {
            showStoriesStateControls();
            if (isShowingVideo()) {
                playerController.startPlay();
            } else {
                getProgressBar().resume();
            }
        } else {
            getProgressBar().resume();
        }
    }

    /**
     * visible takes a View visibility constant and applies to all three reply buttons.
     */
    private void setVisibleReplyButtons(int visible) {
        replyCamera.setVisibility(visible);
        replyLine.setVisibility(visible);
        replyText.setVisibility(visible);
    }

    private SegmentedProgressBar getProgressBar() {
        return (SegmentedProgressBar) progressBarView;
    }

    @Override
    public void playSegmentFinished() {
        SegmentedProgressBar progressBar = getProgressBar();
        UiUtils.runOnUiThread(() -> {
            if (progressBar.getLastCompletedSegment() < progressBar.getSegmentCount()) {
                playSegment(progressBar);
            } else {
                storiesShowStopped(RoomButtonDef.Id.VIEW_STORIES_END);
            }
        });
    }

    private void assignCurrentStory() {

        // The clamp keeps the index inside the list even when the bar's completed count reaches
        // the list size; for 3 stories, a count of 3 maps to index 2.
        currentIndex = Math.min(getProgressBar().getLastCompletedSegment(), viewingStories.size() - 1);
        StoryBean storyBean = viewingStories.get(currentIndex);
        Long resourceId = storyBean.getResourceId();
        currentResourceBitmap = null;

        // Time left is the configured lifetime minus the story's age. For example, 86,400,000
        // minus an age of 3,600,000 gives 82,800,000, which formatLeftTime shows as "23:00".
        long lifeTimeMillis = presenter.getConfig().getStoryConfig().getLifeTime() - (System.currentTimeMillis() - storyBean.getCreated());
        leftTime.setText(formatLeftTime(lifeTimeMillis));

        if (storyBean.getType() == StoryType.PHOTO) {
            LOGI(TAG, "Get load story bitmap");
            presenter.getResourcesLoader().loadBitmap(new ResourceId(12, resourceId),
                    new StoryContentLoaderAdapter<Bitmap>() {
                        @Override
                        public void loadCompleted(ResourceId resourceId, Bitmap bitmap) {
                            if (isShowLoadedStory(resourceId)) {
                                LOGI(TAG, "Loading story bitmap completed");
                                registerViewStory(storyBean);
                                setStoryPhoto(bitmap);
                            }
                        }
                    }
            );
        } else if (storyBean.getType() == StoryType.VIDEO) {
            presenter.getStoryResourcesLoader().loadVideo(resourceId,
                    new StoryContentLoaderAdapter<MediaDataSourceSupplier>() {
                        @Override
                        public void loadCompleted(ResourceId resourceId, MediaDataSourceSupplier mediaDataSourceSupplier) {
                            if (isShowLoadedStory(resourceId)) {
                                LOGI(TAG, "Loading story video completed");
                                registerViewStory(storyBean);
                                setStoryVideo(mediaDataSourceSupplier);
                            }
                        }
                    }
            );
        }

        // Only a following video is preloaded, so it can start with less waiting.
        if (currentIndex + 1 < viewingStories.size()) {
            StoryBean nextStory = viewingStories.get(currentIndex + 1);
            if (nextStory.getType() == StoryType.VIDEO) {
                presenter.getStoryResourcesLoader().preload(nextStory.getResourceId());
            }
        }
        Long userId = storyBean.getUserId();
        UserBean user = presenter.getUsersModel().getUserBean(userId);
        // The name stays empty unless the user is known and has the ProfileUpdated option bit set.
        // An unknown user's avatar is updated from the id alone.
        String name = "";
        if (user == null) {
            ((UserAvatarView) avatar).updateAvatar(userId);
        } else {
            ((UserAvatarView) avatar).updateAvatar(presenter.getResourcesLoader(), user);
            if (user.isOptionSet(UserOption.ProfileUpdated.bitNum)) {
                name = user.getFirstName();
            }
        }
        userName.setText(name);
    }

    private void registerViewStory(StoryBean storyBean) {
        // Runs only after the content has loaded, so a story counts as viewed only once it is
        // displayed. seenStory's result becomes the new-view flag for both the statistics and the
        // request posted on the app bus.
        Long storyId = storyBean.getId();
        currentIsNew = presenter.getStoriesModel().seenStory(storyBean.getRoomId(), storyId);
        boolean selfStory = presenter.getStoriesModel().isSelfStory(storyBean);
        presenter.getStatsRegistrar().viewStoryItem(BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()), currentIsNew, selfStory);
        ViewStoryRequestBean requestBean = new ViewStoryRequestBean();
        requestBean.setStoryId(storyId);
        requestBean.setFirstFiew(currentIsNew);
        presenter.getAppBus().postOverBackground(requestBean);
    }

    private void setLoadingStoryResource() {
        // Hides photo and video and starts the wheel from its initial state; loader progress then
        // fills it.
        photo.setVisibility(View.INVISIBLE);
        closeVideo();
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.init();
    }

    @SuppressWarnings("MagicNumber")
    @SuppressLint("DefaultLocale")
    private String formatLeftTime(long lifeTimeMillis) {
        // Shows whole minutes as ":mm" under an hour and "hh:mm" otherwise, with hours padded to
        // two digits. For example, 45 minutes gives ":45", 125 minutes gives "02:05" and 723
        // minutes gives "12:03". Anything under one minute, including an expired story, gives
        // ":01".
        long minutes = lifeTimeMillis / (1000 * 60);
        if (minutes <= 0) {
            return ":01";
        }
        long hours = minutes / 60;
        minutes = minutes % 60;
        //Add 100 to fetch ending digits of minutes later
        String leftTimeStr = ":" + String.valueOf(minutes + 100).substring(1);
        if (hours == 0) {
            return leftTimeStr;
        }
        if (hours < 10) {
            leftTimeStr = "0" + hours + leftTimeStr;
        } else {
            leftTimeStr = String.valueOf(hours) + leftTimeStr;
        }
        return leftTimeStr;
    }

    private void setStoryPhoto(Bitmap bitmap) {
        closeVideo();
        currentResourceBitmap = bitmap;
        // A wider-than-tall photo is fitted whole; a portrait or square photo is cropped to fill
        // the view. For example, 1920x1080 fits and 1080x1080 crops.
        boolean shortHorizontal = bitmap.getWidth() > bitmap.getHeight();
        if (shortHorizontal) {
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        photo.setImageBitmap(bitmap);
        photo.setVisibility(View.VISIBLE);
        clearProgressWheel();
        // The segment timer starts only now that the photo is on screen, using the configured
        // seconds converted to milliseconds.
        getProgressBar().playSegment(TimeUnit.SECONDS.toMillis(presenter.getConfig().getStoryConfig().getPhotoShowInterval()));
    }

    private void setStoryVideo(MediaDataSourceSupplier mediaDataSourceSupplier) {
        // Wires playback events to the UI. The first prepared event starts playback, and the
        // started event hides the wheel. Extracted events between start and stop feed the bar's
        // timer. An extraction pause shows the wheel again, and a stop with the end flag advances
        // the show.
        photo.setVisibility(View.INVISIBLE);
        if (textureView.getVisibility() != View.VISIBLE) {
            textureView.setVisibility(View.VISIBLE);
        }
        // publish lets every subscription below share one playback. Nothing flows until connect,
        // which comes after all of them are attached.
        ConnectableObservable<MovieExtractorRxWrapper.MovieExtractorEvent> playback = playerController.assignVideo(mediaDataSourceSupplier).publish();
        // Captures the current segment's set. The loader callback runs only in STORIES, and in
        // that state playSegment has already created this set.
        CompositeDisposable disposables = currentDisposables;
        Predicate<MovieExtractorRxWrapper.MovieExtractorEvent> preparedFilter = event -> event.type == MovieExtractorRxWrapper.MovieExtractorEvent.Type.ON_PREPARED;
        // Starts the controller on the first prepared event; an error ends this subscription with
        // no action.
        disposables.add(playback.filter(preparedFilter).firstOrError().subscribe(
                (Consumer<MovieExtractorRxWrapper.MovieExtractorEvent>) event -> event.controller.start(),
                (Consumer<Throwable>) e -> {
                }));

        Predicate<MovieExtractorRxWrapper.MovieExtractorEvent> startFilter = event -> event.type == MovieExtractorRxWrapper.MovieExtractorEvent.Type.ON_STARTED;
        // share gives each filtered stream a single upstream subscription, however many chains use
        // it.
        Observable startedEvent = playback.filter(startFilter).share();
        disposables.add(
                startedEvent
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(event -> clearProgressWheel())
                        .onErrorResumeNext(Observable.empty())
                        .subscribe());

        Predicate<MovieExtractorRxWrapper.MovieExtractorEvent> stopFilter = event -> event.type == MovieExtractorRxWrapper.MovieExtractorEvent.Type.ON_STOPPED;
        Observable stoppedEvent = playback.filter(stopFilter).share();

        Predicate<MovieExtractorRxWrapper.MovieExtractorEvent> extractedFilter = event -> event.type == MovieExtractorRxWrapper.MovieExtractorEvent.Type.ON_EXTRACTED;
        Observable extractedEvent = playback.filter(extractedFilter).share();

        // Between each start and the next stop, every extracted event updates the bar's timer with
        // currentPoint and duration divided by 1000. Errors end the chain quietly.
        disposables.add(
                startedEvent.flatMap((Function<MovieExtractorRxWrapper.MovieExtractorEvent, ObservableSource>) i -> extractedEvent.takeUntil(stoppedEvent))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(e -> {
                            MovieExtractorRxWrapper.ExtractedExtractorEvent event = (MovieExtractorRxWrapper.ExtractedExtractorEvent) e;
                            getProgressBar().onDrawTimerTick((int) (event.currentPoint / 1000), (int) (event.duration / 1000));
                        })
                        .onErrorResumeNext(Observable.empty())
                        .subscribe()
        );

        // debounce emits only after 500 ms pass with no extracted event, so this stream fires when
        // playback stalls, not while frames flow steadily.
        Observable startDelayedEvent = startedEvent.flatMap((Function<MovieExtractorRxWrapper.MovieExtractorEvent, ObservableSource>) i -> extractedEvent
                .debounce(500L, TimeUnit.MILLISECONDS)
                .takeUntil(stoppedEvent))
                .share();
        disposables.add(
                startDelayedEvent
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(e -> {
                            progressWheel.setVisibility(View.VISIBLE);
                            progressWheel.init();
                        })
                        .onErrorResumeNext(Observable.empty())
                        .subscribe());
        // After a stall, the first extracted event that follows hides the wheel again.
        disposables.add(
                startDelayedEvent.flatMap((Function<MovieExtractorRxWrapper.MovieExtractorEvent, ObservableSource>) i -> extractedEvent.firstElement().toObservable())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(e -> clearProgressWheel())
                        .onErrorResumeNext(Observable.empty())
                        .subscribe());

        // Only a stop with the end flag advances the show. A stop caused by pause or a press, via
        // stopPlay, leaves the position alone. An error here goes to handleError.
        disposables.add(
                playback.filter((Predicate<MovieExtractorRxWrapper.MovieExtractorEvent>)
                        event -> event.type == MovieExtractorRxWrapper.MovieExtractorEvent.Type.ON_STOPPED
                                && ((MovieExtractorRxWrapper.StoppedMovieExtractorEvent) event).end)
                        .firstOrError()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<MovieExtractorRxWrapper.MovieExtractorEvent>) movieExtractorEvent -> {
                            SegmentedProgressBar progressBar = getProgressBar();
                            progressBar.incrementCompletedSegments();
                            if (progressBar.getLastCompletedSegment() < progressBar.getSegmentCount()) {
                                playSegment(progressBar);
                            } else {
                                storiesShowStopped(RoomButtonDef.Id.VIEW_STORIES_END);
                            }
                        }, (Consumer<Throwable>) e -> handleError(e))
        );

        // Connecting last ensures every subscriber receives the playback's events from the start.
        disposables.add(playback.connect());
    }


    private void clearProgressWheel() {
        progressWheel.reset();
        progressWheel.setVisibility(View.INVISIBLE);
    }

    /**
     * @param lastId id of the last seen story
     * @return index next segment than last seen
     */
    private int getCompletedIndex(Long lastId) {
        if (lastId == null) {
            return 0;
        }
        if (viewingStories.get(viewingStories.size() - 1).getId() <= lastId) {
            return 0;
        }
        // The pre-decrement makes the scan start at the second-to-last item, because the final
        // item was checked above.
        for (int i = viewingStories.size() - 1; --i >= 0; ) {
            StoryBean storyBean = viewingStories.get(i);
            if (storyBean.getId() <= lastId) {
                return i + 1;
            }
        }
        return 0;
    }

    private void handleError(Throwable e) {
        // Hides the wheel before the presenter handles the failure, so a spinner is not left on
        // screen.
        clearProgressWheel();
        presenter.handleLoadingResourceError(e);
    }

    private void showDeleteDialog(StoryBean storyBean) {
        // Does nothing if the activity is gone. Cancel and back resume play, while confirming logs
        // and posts a delete request and does not call resumePlay.
        if (!com.rennenor.hi25.ui.util.UiUtils.isActivityAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(decorator.getContext())
                .setTitle(R.string.dialog_story_delete_title)
                .setMessage(R.string.dialog_story_delete_message)
                .setOnCancelListener(d -> resumePlay())
                .setNegativeButton(R.string.cancel, (d, w) -> resumePlay())
                .setPositiveButton(R.string.dialog_story_delete, (d, w) -> {
                    presenter.getStatsRegistrar().deleteStory(BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()));
                    DeleteStoryRequestBean requestBean = new DeleteStoryRequestBean();
                    requestBean.setStoryId(storyBean.getId());
                    presenter.getAppBus().postOverBackground(requestBean);
                })
                .create()
                .show();
    }

    private void showReportDialog(StoryBean storyBean) {
        // Does nothing if the activity is gone. A row tap logs the report, posts a request,
        // dismisses this dialog and opens the success dialog, which resumes play when closed.
        if (!com.rennenor.hi25.ui.util.UiUtils.isActivityAlive(activity)) {
            return;
        }

        List<StoryConfig.ReportAction> actions = presenter.getConfig().getStoryConfig().getReportActions();

        LayoutInflater layoutInflater = LayoutInflater.from(decorator.getContext());
        View view = layoutInflater.inflate(R.layout.v_dialog_story_report_actions, null);

        ListView actionsList = (ListView) view.findViewById(R.id.story_report_action_list);
        actionsList.setAdapter(new ReportActionListAdapterDialog(layoutInflater, actions));

        AlertDialog dialog = new AlertDialog.Builder(decorator.getContext())
                .setTitle(R.string.dialog_story_report_title)
                .setMessage(R.string.dialog_story_report_message)
                .setOnCancelListener(d -> resumePlay())
                .setNegativeButton(R.string.dialog_story_report_cancel, (d, w) -> resumePlay())
                .setView(view)
                .create();

        actionsList.setOnItemClickListener((parent, view1, position, id) -> {
            presenter.getStatsRegistrar().reportStory(BusinessAnalyticsTracker.StoryType.getFromStoryType(storyBean.getType()), actions.get(position).getType());
            ReportStoryRequestBean requestBean = new ReportStoryRequestBean();
            requestBean.setStoryId(storyBean.getId());
            // The reason sent is the row position in the configured list, not the action's id or
            // type.
            requestBean.setReason(position);
            presenter.getAppBus().postOverBackground(requestBean);
            dialog.dismiss();
            showReportSuccessDialog();
        });
        dialog.show();
    }

    private void showReportSuccessDialog() {
        // Both closing paths resume play through resumePlay.
        if (!com.rennenor.hi25.ui.util.UiUtils.isActivityAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(decorator.getContext())
                .setTitle(R.string.dialog_story_reported_title)
                .setMessage(R.string.dialog_story_reported_message)
                .setOnCancelListener(d -> resumePlay())
                .setNegativeButton(R.string.close, (d, w) -> resumePlay())
                .create()
                .show();
    }

    private void resumePlay() {
        // Acts only when the page is visible and a story is shown. It hides the status bar again,
        // then restarts the video or resumes the timer from where it stopped.
        if (root.getVisibility() == View.VISIBLE && state == State.STORIES) {
            com.rennenor.hi25.ui.util.UiUtils.hideStatusBar(activity);

            if (isShowingVideo()) {
                playerController.startPlay();
            } else {
                getProgressBar().resume();
            }
        }
    }

    private String getReportActionName(StoryConfig.ReportAction reportAction) {
        // The resource name is built from the action id; for id 3 it is
        // "dialog.story.report.action.3.name". If no such string exists, getIdentifier returns 0
        // and getText throws NotFoundException. The method falls back to the action key in that
        // case and also when the text is "undefined".
        String reportActionName = "dialog.story.report.action." + reportAction.getId() + ".name";
        try {
            Resources resources = decorator.getResources();
            String reportActionText = resources.getText(resources.getIdentifier(reportActionName, "string", "com.rennenor.hi25")).toString();
            if (!"undefined".equals(reportActionText)) {
                return reportActionText;
            }
        } catch (Resources.NotFoundException notFound) {
            //Fall back to the action key
        }
        return reportAction.getKey();
    }

    public void refreshScores() {
    }
}
