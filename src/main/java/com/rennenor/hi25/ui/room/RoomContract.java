/*
 * Defines the contract between the room screen and its presenter. The View side is driven by the
 * presenter to start, pause, resume, sync and stop story playback for a room and to refresh
 * scores. The Presenter side receives user input (button clicks, back press, story replies,
 * invites, resource errors) and hands out shared services. Presenter extends
 * LifecycleListener<Fragment> so the hosting fragment can forward its lifecycle events to it.
 */
package com.rennenor.hi25.ui.room;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.UsersModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.resources.StoryResourcesLoader;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.room.presentation.RoomButtonDef;

public interface RoomContract {

    interface View {

        Activity getContext();

        boolean isHidden();

        void processOnBackPressed();

        /**
         * The room is identified by its id; the same id is later passed to syncShowStories for the
         * room being shown.
         */
        void startShowStories(Long roomId);

        void pauseShowingStories();

        void resumeShowingStories();

        void syncShowStories(Long roomId);

        void refreshScores();

        void exitFromRoom();

        void releaseResources();
    }


    /**
     * Besides handling input, the presenter exposes models and loaders so view-side helpers can
     * reach them through it.
     */
    interface Presenter extends LifecycleListener<Fragment> {

        AppBus getAppBus();

        VideoChatConfig getConfig();

        ResourcesLoader getResourcesLoader();

        UsersModel getUsersModel();

        StoriesModel getStoriesModel();

        StatsRegistrar getStatsRegistrar();

        StoryResourcesLoader getStoryResourcesLoader();

        IRoomModel getRoomModel();

        String getRoomName();


        void onButtonClick(RoomButtonDef.Id buttonId);

        void processOnBackPressed();

        /**
         * Receives a captured bitmap together with the story type and editor instrument used to
         * build a reply.
         */
        void handleReplyStory(Bitmap screenShot, StoryType storyType, StoryEditorContract.Instrument instrument);

        void handleInviteFriend(BusinessAnalyticsTracker.InviteSource inviteSource, BusinessAnalyticsTracker.InvitePosition invitePosition);

        void handleLoadingResourceError(Throwable throwable);
    }


    /**
     * Narrow read-only view of room state that needs only the participant count.
     */
    interface IRoomModel {

        int getRoomParticipantsCount();
    }
}
