/*
 * Sets out the two sides of the rooms screen. View lists what the presenter may ask the screen to
 * do: refresh rows, show or clear search results, toggle loading, and report that a conference is
 * full. Presenter takes user actions from the screen, its search field and its list rows, and
 * exposes the user-rooms model, the config and the story state of each room. Presenter also
 * follows the lifecycle of a support Fragment through LifecycleListener.
 */
package com.rennenor.hi25.ui.rooms;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.videchat.model.request.room.find.SearchBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.profile.event.LoadAvatarEvent;
import com.rennenor.hi25.rooms.IUserRoomsModel;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.ui.LifecycleListener;

import java.util.List;

public interface RoomsContract
{
    public interface View
    {

        void notifyRoomChanged(Long roomId);

        void refreshUserRooms();

        Context getContext();

        void updateUserAvatar(ResourcesLoader resourcesLoader, UserBean user);

        void setFocusOnSearchEditor();

        void showSearchResult(String searchString, List<SearchBean> searchList);

        void clearSearchResults();

        void notifyDataSetChanged();

        void setLoadingIndicator(boolean active);

        void showJoinConferenceFullError();

        void showConnectConferenceFullError();
    }

    public interface Presenter extends LifecycleListener<Fragment>
    {

        BusinessAnalyticsTracker.RoomActionType getRoomActionType();

        void setRoomActionType(BusinessAnalyticsTracker.RoomActionType roomActionType);

        void loadUserThumbnailAvatar(Long avatar, LoadAvatarEvent.LoadAvatarCallback callback);

        void findRooms(String query);

        /**
         * The adapter reads getUserRooms from this model, both to report emptiness and to rebuild
         * its items.
         */
        IUserRoomsModel getUserRoomModel();

        void handleClickCreateRoom(String roomName);

        void handleClickJoinToFullRoom(Long roomId);

        void handleClickJoinToRoom(Long roomId);

        void handleClickConnectToRoom(RoomParticipantBean roomParticipantBean);

        /**
         * Returns a three-state result. Null means the row hides its stories button, and true or
         * false sets the button's selected state.
         */
        Boolean isNewStoryInRoom(Long roomId);

        void handleFocusOnSearchEditorButtonClick();

        void handleFocusOnSearchEditor(boolean focused);

        void handleFocusLostOnSearchEditor();

        void handleClickInvite(String roomName);

        void handleClickInvite();

        void handleClickUpdateProfile();

        /**
         * Room removal reaches this method through the adapter's Callback.onRoomDelete, after the
         * delay that the callback supplies.
         */
        void handleRemoveRoom(RoomParticipantBean roomParticipantBean);

        void handleItemSwipe();

        /**
         * Called from a row's stories button, with the record that row last bound.
         */
        void handleShowStories(RoomParticipantBean roomParticipantBean);

        /**
         * The rooms are passed as a list of room ids, even though the parameter name suggests
         * beans.
         */
        void handleLeaveRoomWindowOpened(List<Long> roomParticipantBeans);

        void handleLeaveRoomCancelled(List<Long> roomParticipantBeans);

        int getRoomNameMaxLength();

        boolean isRateUsToolbarButtonEnabled();

        void handleClickRateUs();

        void setMultiSelection(boolean multiSelection);

        VideoChatConfig getConfig();
    }
}
