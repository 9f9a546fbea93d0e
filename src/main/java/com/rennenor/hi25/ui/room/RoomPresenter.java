/*
 * Drives the story-viewing screen of one video-chat room by translating fragment lifecycle events,
 * button taps and bus events into calls on the view and state changes on a RoomModel. Bus handlers
 * registered on view creation react to conference state changes, story additions and deletions,
 * forced exits and score updates. Each reacts only when its room id matches the current one. Work
 * that cannot run while the screen is hidden is recorded as a pending state and carried out on the
 * next show. Hiding while stories play schedules a delayed exit that a later show cancels.
 * handleExitFromConference is the single place that leaves a room.
 */
package com.rennenor.hi25.ui.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.videchat.model.request.room.enter.EnterRoomRequestBean;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryResponseBean;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.events.OpenConferenceScreenEvent;
import com.rennenor.hi25.events.OpenRoomsScreenEvent;
import com.rennenor.hi25.events.RequestToChangeShowRoomEvent;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.invite.InviteManager;
import com.rennenor.hi25.model.IVideoChatModel;
import com.rennenor.hi25.model.IVideoChatState;
import com.rennenor.hi25.model.UserConferenceState;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.resources.StoryResourcesLoader;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.rooms.events.DeletedStoryEvent;
import com.rennenor.hi25.rooms.events.NeedExitFromRoomEvent;
import com.rennenor.hi25.rooms.events.NewStoryEvent;
import com.rennenor.hi25.scores.NewRoomScoreEvent;
import com.rennenor.hi25.scores.ScoresModel;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.CloseStoryType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.ExitRoomType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.InvitePosition;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.InviteSource;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.OpenStoryType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker.StorySource;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.AddedStoryEvent;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;
import com.rennenor.hi25.ui.room.presentation.RoomButtonDef;
import com.rennenor.hi25.ui.story.add.AddStoryIntentUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import static com.ralvilin.android.util.LogUtils.LOGI;

/**
 * Holds the view and the model for its whole life, and the injected services that its getters hand
 * to other parts of the screen; the injected fields are assumed to be filled before the first
 * lifecycle event arrives.
 */
public final class RoomPresenter implements RoomContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(RoomPresenter.class);

    private final RoomContract.View view;
    private final RoomModel roomModel;

    @Inject AppBus appBus;
    @Inject VideoChatConfig config;
    @Inject StatsRegistrar statsRegistrar;
    @Inject StoriesModel storiesModel;
    @Inject UsersModel usersModel;
    @Inject ResourcesLoader resourcesLoader;
    @Inject StoryResourcesLoader storyResourcesLoader;
    @Inject ScoresModel scoresModel;
    @Inject DeviceOrientationManager orientationManager;
    @Inject VideoChatModel videoChatModel;
    @Inject UserRoomsModel userRoomsModel;
    @Inject InviteManager inviteManager;

    /**
     * Created lazily by scheduleTask and shut down in destroy, so it exists only while a shutdown
     * delay has been scheduled at least once.
     */
    private ScheduledExecutorService scheduler;
    /**
     * At most one pending shutdown; cancelShutdownTask clears it and scheduleShutdownTask replaces
     * it.
     */
    private ScheduledFuture<?> shutdownConferenceFuture;

    RoomPresenter(RoomContract.View view) {
        this.view = view;
        // The model receives this presenter, so the two are created together and share the same
        // lifetime.
        this.roomModel = new RoomModel(this);
        LOGI(TAG, "Room presenter created");
    }

    @Override
    public void onLifecycleEvent(Fragment fragment, LifecycleListener.Event event) {
        // Bus registration on CreateView and unregistration in destroy on DestroyView bound the
        // period in which the handle methods below receive events.
        switch (event) {
            case CreateView:
                logInfo("Subscribe on bus");
                appBus.register(this);
                break;
            case Resume:
                // A resumed fragment that is still hidden gets no show, so pending work waits for
                // the later HiddenChanged event.
                if (! fragment.isHidden()) {
                    onShow();
                }
                break;
            case HiddenChanged:
                if (view.isHidden()) {
                    onHide();
                } else {
                    onShow();
                }
                break;
            case Pause:
                onHide();
                break;
            // Tearing down leaves any room silently, without opening the rooms screen.
            case DestroyView:
                destroy();
                break;
        }
    }

    @Override
    public AppBus getAppBus() {
        return appBus;
    }

    @Override
    public RoomContract.IRoomModel getRoomModel() {
        return roomModel;
    }

    @Override
    public VideoChatConfig getConfig() {
        return config;
    }

    @Override
    public StatsRegistrar getStatsRegistrar() {
        return statsRegistrar;
    }

    @Override
    public StoriesModel getStoriesModel() {
        return storiesModel;
    }

    @Override
    public UsersModel getUsersModel() {
        return usersModel;
    }

    @Override
    public ResourcesLoader getResourcesLoader() {
        return resourcesLoader;
    }

    @Override
    public StoryResourcesLoader getStoryResourcesLoader() {
        return storyResourcesLoader;
    }

    @Override
    public String getRoomName() {
        return roomModel.getRoomName();
    }

    @Override
    public void processOnBackPressed() {
        logInfo("Process on back pressed");
        // Passing true sends the user back to the rooms list after leaving; with no room set the
        // call does nothing.
        handleExitFromConference(
                CloseStoryType.back,
                ExitRoomType.back,
                true,
                null
        );
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onButtonClick(RoomButtonDef.Id id) {
        logInfo("Handle button click: {}", id);

        switch (id) {
            case ADD_STORY_OVER_GALLERY:
                startAddStoryOverGallery();
                break;
            case ADD_STORY_OVER_CAMERA:
                startAddStoryOverCamera();
                break;
            case VIEW_STORIES_CLOSE:
                viewStoriesClose(CloseStoryType.close, ExitRoomType.backButton);
                break;
            case VIEW_STORIES_END:
                viewStoriesClose(CloseStoryType.end, ExitRoomType.endStory);
                break;
            case VIEW_STORIES_END_BY_NEXT:
                viewStoriesClose(CloseStoryType.next, ExitRoomType.endStory);
                break;
        }
    }

    @Override
    public void handleReplyStory(Bitmap photo, StoryType storyType, StoryEditorContract.Instrument instrument) {
        logInfo("Reply on story. Photo dimension: {}x{}", photo.getWidth(), photo.getHeight());

        // Marks that the app is being left for the editor, so that a hide shortly after gets the
        // select timeout in scheduleShutdownTask instead of the background one.
        roomModel.startLeaveApplication();

        Intent intent = AddStoryIntentUtil.createReplyIntent(
                view.getContext(),
                roomModel.getRoomId(),
                storyType,
                photo,
                instrument
        );

        AddStoryIntentUtil.startActivity(view.getContext(), intent);
    }

    @Override
    public void handleInviteFriend(InviteSource inviteSource, InvitePosition invitePosition) {
        String roomName = roomModel.getRoomName();
        // Without a room name there is nothing to invite to, so no stats event is recorded and no
        // invite is made.
        if (roomName != null) {
            statsRegistrar.registerButtonTap("room", "inviteFriends");
            inviteManager.makeInvite(view.getContext(), inviteSource, invitePosition, roomName);
        }
    }

    @Override
    public void handleLoadingResourceError(Throwable t) {
        Crashlytics.logException(t);

        // The exception is reported first, then an error event is posted for other subscribers
        // instead of being shown here.
        appBus.postOverBackground(new OperationErrorEvent());
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(VideoChatModelChangeEvent event) {
        // On UserConference the state is cast to UserConferenceState to read the room to show; on
        // UserRooms a room still being shown is left without opening the rooms screen, since the
        // app is already heading there.
        final IVideoChatState currentState = event.model.getCurrentState();

        switch (event.model.getCurrentState().getState()) {
            case UserConference:
                LOGI(TAG, "Start conference over change state: " + currentState);

                final UserConferenceState currentConferenceState = (UserConferenceState) currentState;
                handleStartShowStories(currentConferenceState.getRoomId());
                break;
            case UserRooms:
                if (roomModel.isShowStory()) {
                    handleExitFromConference(
                            CloseStoryType.background,
                            ExitRoomType.background,
                            false,
                            null
                    );
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(DeleteStoryResponseBean response) {
        // Only a successful deletion triggers a resync; an error response leaves the display as it
        // is.
        if (! response.isError()) {
            handleDeletedStory(response.getRoomId());
        }
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(NewStoryEvent event) {
        handleNewStory(event.roomId, false);
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(AddedStoryEvent event) {
        // The user's own story counts as self, so it restarts the display instead of syncing it,
        // and only when adding it succeeded.
        if (event.error == null) {
            handleNewStory(event.initEvent.roomId, true);
        }
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(DeletedStoryEvent event) {
        handleDeletedStory(event.roomId);
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(NeedExitFromRoomEvent event) {
        LOGI(TAG, "Receive need exit from room: " + event);

        // Events for other rooms are ignored. The leave reason maps to an analytics exit type:
        // moderation gives reviewed, the three block reasons give blocked, and any other reason
        // gives server.
        if (event.roomId.equals(roomModel.getRoomId())) {
            final ExitRoomType exitRoomType;

            switch (event.leaveReason) {
                case MODERATE_BY_PARTICIPANT:
                    exitRoomType = ExitRoomType.reviewed;
                    break;
                case BLOCK_BY_PARTICIPANT:
                case BLOCK_BY_ADMIN_FROM_CONSOLE:
                case LEAVE_WHEN_BLOCK_PARTICIPANT:
                    exitRoomType = ExitRoomType.blocked;
                    break;
                default:
                    exitRoomType = ExitRoomType.server;
                    break;
            }

            handleExitFromConference(
                    CloseStoryType.server,
                    exitRoomType,
                    true,
                    null
            );
        }
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(NewRoomScoreEvent event) {
        if (event.roomId.equals(roomModel.getRoomId())) {
            view.refreshScores();
        }
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(RequestToChangeShowRoomEvent event) {
        // Asking for the room already shown does nothing; another room opens the conference
        // screen, which later arrives here as a state change.
        if (! event.roomId.equals(roomModel.getRoomId())) {
            appBus.postOverBackground(new OpenConferenceScreenEvent(event.roomId));
        }
    }

    /**
     * When stories are playing, the display is paused and a delayed exit is scheduled; otherwise
     * only the hidden initial state is recorded.
     */
    private void onHide() {
        logInfo("On hide");

        if (roomModel.isShowStory()) {
            logInfo("Go to background. Start shutdown task.");

            // HIDDEN_PAUSED is the state that onShow resumes from and that the new and deleted
            // story handlers upgrade to HIDDEN_NEED_SYNC.
            roomModel.setState(RoomModel.State.HIDDEN_PAUSED);
            view.pauseShowingStories();

            scheduleShutdownTask();
        } else {
            roomModel.setState(RoomModel.State.HIDDEN_INITIAL);
        }
    }

    /**
     * Applies whatever was deferred while hidden: a restart, a resync, a plain resume, or only the
     * visible initial state.
     */
    private void onShow() {
        logInfo("On show");

        if (roomModel.isShowStory()) {
            logInfo("Go to foreground. Cancel shutdown task.");
            // Cancelling first keeps the delayed exit from firing after the screen is back.
            cancelShutdownTask();

            switch (roomModel.getState()) {
                case HIDDEN_NEED_RESTART:
                    view.startShowStories(roomModel.getRoomId());
                    roomModel.setState(RoomModel.State.SHOWED);
                    break;
                case HIDDEN_NEED_SYNC:
                    view.syncShowStories(roomModel.getRoomId());
                    roomModel.setState(RoomModel.State.SHOWED);
                    break;
                case HIDDEN_PAUSED:
                    view.resumeShowingStories();
                    roomModel.setState(RoomModel.State.SHOWED);
                    break;
                case HIDDEN_INITIAL:
                    roomModel.setState(RoomModel.State.SHOWED_INITIAL);
                    break;
            }
        } else {
            // With no story shown yet, a conference that is already active gets opened now,
            // because its change event may have arrived while hidden.
            roomModel.setState(RoomModel.State.SHOWED_INITIAL);

            if (videoChatModel.getCurrentState().getState() == IVideoChatModel.State.UserConference) {
                LOGI(TAG, "Start conference on show");

                final UserConferenceState userConferenceState = (UserConferenceState) videoChatModel.getCurrentState();
                handleStartShowStories(userConferenceState.getRoomId());
            }
        }
    }

    /**
     * newRoomId must be non-null since equals is called on it. The same room does nothing; with no
     * current room it is opened directly; otherwise the current room is left first and the new one
     * is set and opened in the post-action, after the exit has reset the state.
     */
    private void handleStartShowStories(final Long newRoomId) {
        final Long currentRoomId = roomModel.getRoomId();

        logInfo("Handle start conference, current roomId: {}, new roomId: {}", currentRoomId, newRoomId);
        if (! newRoomId.equals(currentRoomId)) {

            if (currentRoomId == null) {
                roomModel.setRoomId(newRoomId);
                openViewStories();
            } else {
                handleExitFromConference(
                        CloseStoryType.close,
                        ExitRoomType.switchRoom,
                        false,
                        () -> {
                            roomModel.setRoomId(newRoomId);
                            openViewStories();
                        }
                );
            }
        }
    }

    /**
     * Enters the room on the server and records stats even while hidden; only starting the display
     * waits for visibility.
     */
    private void openViewStories() {
        final Long roomId = roomModel.getRoomId();
        final int newStoryCount = roomModel.getNewStoriesCount();
        final int storyCount = roomModel.getStoriesCount();

        logInfo("Open view stories, new: {}, all: {}", newStoryCount, storyCount);

        final EnterRoomRequestBean enterRoomRequest = new EnterRoomRequestBean();
        enterRoomRequest.setRoomId(roomId);
        appBus.postOverBackground(enterRoomRequest);

        statsRegistrar.enterRoomSuccess(roomId, false);
        statsRegistrar.openStory(OpenStoryType.user, newStoryCount, storyCount, 1);

        // Hidden states turn into HIDDEN_NEED_RESTART so onShow restarts the display; visible
        // states start it now and move to SHOWED.
        switch (roomModel.getState()) {
            case HIDDEN_NEED_SYNC:
            case HIDDEN_PAUSED:
            case HIDDEN_INITIAL:
                logInfo("Remember for start show stories when will resume");
                roomModel.setState(RoomModel.State.HIDDEN_NEED_RESTART);
                break;
            case SHOWED:
            case SHOWED_INITIAL:
                logInfo("Start show stories");
                view.startShowStories(roomId);
                roomModel.setState(RoomModel.State.SHOWED);
                break;
        }
    }
    /**
     * Runs the task on a single background thread after the delay in milliseconds; callers must
     * move UI work back to the main thread themselves.
     */
    private ScheduledFuture<?> scheduleTask(long delayInMillis, Runnable runnable) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler.schedule(runnable, delayInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Stories from others sync the display when shown, or are recorded as HIDDEN_NEED_SYNC when
     * paused; in all other states they are ignored.
     */
    private void handleNewStory(Long roomId, boolean isSelfStory) {
        if (roomId.equals(roomModel.getRoomId())) {
            if (isSelfStory) {
                // Dispatch on the state's ordinal position
                switch (roomModel.getState().ordinal()) {
                    // This case restarts the display but leaves the state unchanged.
                    case 5:
                        logInfo("New self story in room '{}', restart showing.", roomId);
                        view.startShowStories(roomId);
                        break;
                    // These two ordinals only record HIDDEN_NEED_RESTART, which onShow turns into
                    // a restart.
                    case 1:
                    case 2:
                        logInfo("New self story in room '{}', remember restart showing.", roomId);
                        roomModel.setState(RoomModel.State.HIDDEN_NEED_RESTART);
                        break;
                }
            } else {
                switch (roomModel.getState()) {
                    case SHOWED:
                        logInfo("New story in room '{}' from other member, sync showing.", roomId);
                        view.syncShowStories(roomId);
                        break;
                    case HIDDEN_PAUSED:
                        logInfo("New story in room '{}' from other member, remember sync showing.", roomId);
                        roomModel.setState(RoomModel.State.HIDDEN_NEED_SYNC);
                        break;
                }
            }
        }
    }

    /**
     * Same rule as a new story from another member: sync when shown, record HIDDEN_NEED_SYNC when
     * paused, ignore otherwise.
     */
    private void handleDeletedStory(Long roomId) {
        if (roomId.equals(roomModel.getRoomId())) {
            logInfo("Deleted story in room '{}', restart showing.", roomId);

            switch (roomModel.getState()) {
                case SHOWED:
                    logInfo("Delete story in room '{}', sync showing.", roomId);
                    view.syncShowStories(roomId);
                    break;
                case HIDDEN_PAUSED:
                    logInfo("Delete story in room '{}', remember sync showing.", roomId);
                    roomModel.setState(RoomModel.State.HIDDEN_NEED_SYNC);
                    break;
            }
        }
    }

    /**
     * Leaves the current room: records close stats, stops the delayed exit, tells the view, clears
     * room data, resets the state, records the exit reason, then optionally opens the rooms screen
     * and runs postAction.
     */
    private void handleExitFromConference(CloseStoryType closeType, ExitRoomType exitRoomType, boolean needOpenRoomsScreen, Runnable postAction) {
        // No room means nothing to leave, so repeated calls, for example from back press and then
        // destroy, record stats only once.
        if (roomModel.getRoomId() == null) {
            return;
        }

        logInfo("Handle exit from conference by reason: {}, with need exit: {}", exitRoomType, needOpenRoomsScreen);
        statsRegistrar.closeStory(
                closeType,
                roomModel.getNewStoriesCount(),
                roomModel.getStoriesCount()
        );

        // Cancelled before anything else, so a pending background exit cannot leave the room a
        // second time.
        cancelShutdownTask();

        view.exitFromRoom();

        // The state is read before the conference data is cleared, so the reset below is based on
        // the state the screen was in.
        final RoomModel.State oldState = roomModel.getState();
        roomModel.clearConferenceInfo();

        // Visibility is kept but any pending restart or sync is dropped: a visible state becomes
        // SHOWED_INITIAL and any other becomes HIDDEN_INITIAL.
        switch (oldState) {
            case SHOWED:
            case SHOWED_INITIAL:
                roomModel.setState(RoomModel.State.SHOWED_INITIAL);
                break;
            default:
                roomModel.setState(RoomModel.State.HIDDEN_INITIAL);
                break;
        }

        statsRegistrar.exitRoom(exitRoomType);

        if (needOpenRoomsScreen) {
            appBus.post(new OpenRoomsScreenEvent());
        }

        // Runs last, so a room switch sets the new room only after the old one has been fully
        // left.
        if (postAction != null) {
            postAction.run();
        }
    }

    private void cancelShutdownTask() {
        if (shutdownConferenceFuture != null) {
            logInfo("Stop conference shutdown task");
            // Passing true also interrupts the task if it has already started; the field is
            // cleared so later calls see no pending shutdown.
            shutdownConferenceFuture.cancel(true);
            shutdownConferenceFuture = null;
        }
    }

    /**
     * Picks the delay from the leave-application mark. A mark set 2000 ms ago is under 5000 ms, so
     * the share-image select timeout is used as milliseconds; otherwise the background waiting
     * timeout, in seconds, is converted, so a value of 30 becomes 30000 ms.
     */
    private void scheduleShutdownTask() {
        final Long lastTimeInstaServiceOperation = roomModel.resetLeaveApplicationStart();
        final long timeoutInMillis;

        if (lastTimeInstaServiceOperation != null && (System.currentTimeMillis() - lastTimeInstaServiceOperation) < TimeUnit.SECONDS.toMillis(5)) {
            timeoutInMillis = config.getShareImageConfig().getSelectTimeout();
        } else {
            timeoutInMillis = TimeUnit.SECONDS.toMillis(getConfig().getStoryConfig().getBackgroundWaitingTimeout());
        }

        // Replacing an earlier pending shutdown keeps only the newest one.
        cancelShutdownTask();
        logInfo("Schedule conference shutdown task with timeout {} milliseconds", timeoutInMillis);
        // The task fires on the scheduler thread and posts the exit to the UI thread, where the
        // view and model are used; the rooms screen is opened after the exit.
        shutdownConferenceFuture = scheduleTask(timeoutInMillis, () -> {
            UiUtils.runOnUiThread(() -> handleExitFromConference(CloseStoryType.background, ExitRoomType.background, true, null));
        });
    }

    /**
     * Records the tap, marks the app as being left, and opens the editor on the gallery for the
     * current room.
     */
    private void startAddStoryOverGallery() {
        logInfo("Open story editor over gallery");

        statsRegistrar.tapAddStoryButton(StorySource.gallery, false, roomModel.getStoriesCount());

        roomModel.startLeaveApplication();

        Intent intent = AddStoryIntentUtil.createGalleryIntent(view.getContext(), roomModel.getRoomId());
        AddStoryIntentUtil.startActivity(view.getContext(), intent);
    }

    /**
     * Same flow as the gallery path, with the camera as the source.
     */
    private void startAddStoryOverCamera() {
        logInfo("Open story editor over camera");

        statsRegistrar.tapAddStoryButton(StorySource.camera, false, roomModel.getStoriesCount());

        roomModel.startLeaveApplication();

        Intent intent = AddStoryIntentUtil.createCameraIntent(view.getContext(), roomModel.getRoomId());
        AddStoryIntentUtil.startActivity(view.getContext(), intent);
    }

    /**
     * Every close button leaves the room and returns to the rooms screen; only the analytics types
     * differ.
     */
    private void viewStoriesClose(CloseStoryType closeType, ExitRoomType exitRoomReason) {
        logInfo("Close view stories by {}", closeType);
        handleExitFromConference(closeType, exitRoomReason, true, null);
    }

    /**
     * Leaves any room first, while the bus is still registered, then stops events, stops the
     * scheduler and frees view resources.
     */
    private void destroy() {
        logInfo("Handle destroy");
        handleExitFromConference(
                CloseStoryType.unknown,
                ExitRoomType.unknown,
                false,
                null
        );

        appBus.unRegister(this);

        // shutdown lets an already scheduled exit still run, but stops new tasks from being
        // accepted; the next scheduleTask creates a fresh executor.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        roomModel.clearConferenceInfo();
        view.releaseResources();
    }

    /**
     * Fills each {} in the template with the next argument, so "Handle button click: {}" with id
     * ADD_STORY_OVER_CAMERA logs "Handle button click: ADD_STORY_OVER_CAMERA".
     */
    private void logInfo(String template, Object ... args) {
        // arrayFormat also separates a trailing Throwable that no placeholder uses, and passes it
        // to the logger as the throwable.
        FormattingTuple format = MessageFormatter.arrayFormat(template, args);
        LOGI(TAG, format.getMessage(), format.getThrowable());
    }
}
