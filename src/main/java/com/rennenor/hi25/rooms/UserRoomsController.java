/*
 * Keeps the user's room list in UserRoomsModel in step with the server by reacting to bus events
 * and responses. Refresh events, a successful handshake and some room actions lead to a
 * GetUserRoomsRequestBean; its response stores the rooms and posts UserRoomsLoadedEvent. Incoming
 * RoomActionBean pushes update the model and are turned into more specific bus events by action
 * type. Participant lookups are served from the model or fall back to a GetRoomInfoRequestBean,
 * which startGetRoomInfoRequest and stopGetRoomInfoRequest bracket so the model decides whether a
 * request is sent.
 */
package com.rennenor.hi25.rooms;

import com.ralvilin.android.app.net.HandshakeSuccessEvent;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.util.MaskUtil;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.request.room.LeaveRoomReason;
import com.ralvilin.videchat.model.request.room.RoomActionBean;
import com.ralvilin.videchat.model.request.room.get.GetUserRoomsRequestBean;
import com.ralvilin.videchat.model.request.room.get.GetUserRoomsResponseBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoRequestBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoResponseBean;
import com.ralvilin.videchat.model.request.room.leave.LeaveRoomRequestBean;
import com.ralvilin.videchat.model.request.room.leave.LeaveRoomResponseBean;
import com.ralvilin.videchat.model.request.user.property.GetUserPropertiesRequestBean;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.rooms.events.AddToRoomEvent;
import com.rennenor.hi25.rooms.events.ConnectToConferenceEvent;
import com.rennenor.hi25.rooms.events.DeletedStoryEvent;
import com.rennenor.hi25.rooms.events.GetParticipantInfoEvent;
import com.rennenor.hi25.rooms.events.NeedExitFromRoomEvent;
import com.rennenor.hi25.rooms.events.NewStoryEvent;
import com.rennenor.hi25.rooms.events.ParticipantLoadedEvent;
import com.rennenor.hi25.rooms.events.PingToRoomEvent;
import com.rennenor.hi25.rooms.events.RefreshRoomInfoEvent;
import com.rennenor.hi25.rooms.events.UserRoomsFirstRefreshEvent;
import com.rennenor.hi25.rooms.events.UserRoomsLoadedEvent;
import com.rennenor.hi25.rooms.events.UserRoomsRefreshEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserRoomsController {

    // Fields =========================================================================================================

    private final static String TAG = LogUtils.makeLogTag(UserRoomsController.class);

    // Field indices requested for rooms, participants and stories
    private static final long ROOM_MASK = MaskUtil.getMask(1, 2, 6, 4, 3, 7, 8);

    private static final long PARTICIPANT_MASK = MaskUtil.getMask(1, 4, 5, 6);

    /**
     * Narrower participant mask, sent only with room-info requests; PARTICIPANT_MASK goes with
     * user-room requests.
     */
    private static final long INFO_PARTICIPANT_MASK = MaskUtil.getMask(3, 2, 5);

    /**
     * Shared by both request kinds, and sent only when stories are enabled in config.
     */
    private static final long STORY_MASK = MaskUtil.getMask(1, 4, 7, 2, 6, 3);

    private final AppBus appBus;

    private final VideoChatConfig config;

    private final SignModel signModel;

    private final UserRoomsModel userRoomsModel;

    // Constructors ===================================================================================================

    @Inject
    public UserRoomsController(AppBus appBus, VideoChatConfig config, SignModel signModel, UserRoomsModel userRoomsModel) {
        this.appBus = appBus;
        this.config = config;
        this.signModel = signModel;
        this.userRoomsModel = userRoomsModel;

        // Handlers receive events as soon as the singleton is built; nothing in this class
        // unregisters it.
        appBus.register(this);
    }

    // Event handlers =================================================================================================

    @BusSubscribe
    public void handle(UserRoomsRefreshEvent event) {
        // Forced, so a request goes out even when the model has no refresh pending.
        refreshUserRooms(true);
    }

    @BusSubscribe
    public void handle(UserRoomsFirstRefreshEvent event) {
        // Set before refreshing so that the request is marked as the first in this session; only a
        // successful response clears it.
        userRoomsModel.needFirstRefresh(true);
        refreshUserRooms(true);
    }

    @BusSubscribe
    public void receive(GetUserRoomsResponseBean bean) {
        if (bean.isError()) {
            // On error neither flag is cleared, so a later non-forced refresh still sends a
            // request.
            appBus.post(new UserRoomsLoadedEvent(bean.getAppError()));
        } else {
            LogUtils.LOGD(TAG, "User rooms loaded: " + bean);

            // Cleared before storing, so a handshake that follows only reposts
            // UserRoomsLoadedEvent instead of requesting again.
            userRoomsModel.needRefreshUserRooms(false);
            userRoomsModel.needFirstRefresh(false);
            DistData<PList<RoomParticipantBean>> userRooms = bean.getRooms();
            userRoomsModel.storeUserRooms(userRooms);

            appBus.post(new UserRoomsLoadedEvent());
        }
    }

    @BusSubscribe
    public void receive(RoomActionBean bean) {
        LogUtils.LOGD(TAG, "Receive room action: " + bean);
        // Every action, including types the switch ignores, updates the model and notifies
        // listeners before any type-specific event.
        userRoomsModel.storeRoomState(bean);
        appBus.post(new UserRoomsLoadedEvent());

        PushDataBean pushData = bean.getPushData();

        RoomStateBean roomState = bean.getRoomState();
        final int actionType = bean.getActionType();
        switch (actionType) {
            case 1: { // connected to conference
                Long roomId = roomState.getRoomId();
                RoomParticipantBean roomParticipant = userRoomsModel.getUserRoomById(roomId);
                // No conference event is posted for a room that is not in the model.
                if (roomParticipant != null) {
                    String roomName = roomParticipant.getRoom().getName();
                    int participants = (int) (long) roomParticipant.getRoomState()
                                                          .getConferenceParticipants();
                    if (participants == 0) {
                        participants = 1;
                    }
                    ConnectToConferenceEvent e = new ConnectToConferenceEvent(
                            pushData,
                            bean.getUserOriginatorId(),
                            bean.getUserOriginatorName(),
                            roomId,
                            roomName,
                            participants);
                    appBus.post(e);
                }
                break;
            }
            case 8: { // participant moderated
                ParticipantBean participant = bean.getActionParticipant();
                if (participant != null) {
                    LogUtils.LOGD(TAG, "Room participant moderated success: " + participant);
                    userRoomsModel.storeRoomParticipant(participant);
                    appBus.postOverBackground(new ParticipantLoadedEvent(participant));
                }
                break;
            }
            case 3: { // participant joined
                ParticipantBean participant = bean.getActionParticipant();
                if (participant != null) {
                    LogUtils.LOGD(TAG, "Room participant joined: " + participant);
                    userRoomsModel.storeRoomParticipant(participant);
                    appBus.postOverBackground(new ParticipantLoadedEvent(participant));
                }
                // Only actions that carry push data produce an AddToRoomEvent and may trigger a
                // room list reload.
                if (pushData != null) {
                    Long roomId = roomState.getRoomId();
                    Long userId = bean.getUserOriginatorId();
                    AddToRoomEvent event = new AddToRoomEvent(userId, roomId, pushData);
                    appBus.post(event);

                    RoomParticipantBean roomParticipantBean = userRoomsModel.getUserRoomById(roomId);
                    // A room missing from the model forces a full room list request so that the
                    // room appears.
                    if (roomParticipantBean == null) {
                        refreshUserRooms(true);
                    }
                }
                break;
            }
            case 4: { // participant left
                Long roomId = roomState.getRoomId();
                Long userId = bean.getUserOriginatorId();

                // Removed for any user who left, including the signed-in one.
                userRoomsModel.removeRoomParticipant(roomId, userId);
                Long currentUserId = signModel.getUserBean().getId();
                // Only when the signed-in user left are user properties requested and the room
                // list forced to refresh, both before the exit event is posted.
                if (userId.equals(currentUserId)) {
                    appBus.postOverBackground(new GetUserPropertiesRequestBean());
                    refreshUserRooms(true);
                    LeaveRoomReason leaveRoomReason = bean.getLeaveRoomReason();
                    appBus.postOverBackground(new NeedExitFromRoomEvent(roomId, leaveRoomReason));
                }
                break;
            }
            case 7: { // ping to room
                Long roomId = roomState.getRoomId();
                PingToRoomEvent event = new PingToRoomEvent(bean.getUserOriginatorId(), roomId, pushData);
                appBus.post(event);
                break;
            }
            case 10: { // new story
                Long roomId = roomState.getRoomId();
                NewStoryEvent e = new NewStoryEvent(bean.getUserOriginatorId(), roomId, pushData, roomState.getStory());
                appBus.post(e);
                break;
            }
            case 11: { // story deleted
                Long roomId = roomState.getRoomId();
                // Requires roomState to carry the story; only its id is passed on.
                DeletedStoryEvent e = new DeletedStoryEvent(roomId, roomState.getStory().getId());
                appBus.post(e);
                break;
            }
        }

    }

    @BusSubscribe
    public void handle(HandshakeSuccessEvent event) {
        // Not forced: after a handshake a request is sent only if a refresh is still pending;
        // otherwise UserRoomsLoadedEvent is reposted from the stored data.
        refreshUserRooms(false);
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent event) {
        // Drops all room data on sign-off; the bus registration stays in place.
        userRoomsModel.clear();
    }

    @BusSubscribe
    public void handle(GetParticipantInfoEvent event) {
        // Served from the model when known; otherwise a room-info request is started, and its
        // response posts ParticipantLoadedEvent for each participant.
        ParticipantBean roomParticipant = userRoomsModel.getParticipantInfo(event.roomId, event.userId);
        if (roomParticipant != null) {
            LogUtils.LOGD(TAG, "Room participant exists: " + roomParticipant);
            appBus.postOverBackground(new ParticipantLoadedEvent(roomParticipant));
        } else {
            refreshRoomInfo(event.roomId);
        }
    }

    @BusSubscribe
    public void handle(RefreshRoomInfoEvent event) {
        refreshRoomInfo(event.roomId);
    }

    @BusSubscribe
    public void receive(GetRoomInfoResponseBean bean) {
        LogUtils.LOGD(TAG, "Room participant information: " + bean);
        if (!bean.isError()) {
            PList<ParticipantBean> roomParticipants = bean.getRoomParticipants();
            if (roomParticipants != null) {
                for (ParticipantBean participant : roomParticipants) {
                    LogUtils.LOGD(TAG, "Store room participant: " + participant);
                    userRoomsModel.storeRoomParticipant(participant);
                    appBus.postOverBackground(new ParticipantLoadedEvent(participant));
                }
            }
        }
        // Runs on success and on error alike, so the pending marker for the room is released and a
        // later lookup can request again.
        GetRoomInfoRequestBean request = (GetRoomInfoRequestBean) bean.getRequest();
        Long roomId = request.getRoomId();
        userRoomsModel.stopGetRoomInfoRequest(roomId);
    }

    @BusSubscribe
    public void handle(LeaveRoomResponseBean bean) {
        if (!bean.isError()) {
            LeaveRoomRequestBean requestBean = (LeaveRoomRequestBean) bean.getRequest();
            // Uses the room id from the original request and removes the signed-in user only when
            // the leave succeeded.
            userRoomsModel.removeRoomParticipant(requestBean.getRoomId(), signModel.getUserBean().getId());
        }
    }

    // Other methods ==================================================================================================

    private void refreshUserRooms(boolean force) {
        // force only raises the pending flag. With force false, a request still goes out when an
        // earlier refresh left the flag set.
        if (force) {
            userRoomsModel.needRefreshUserRooms(true);
        }
        if (userRoomsModel.isNeedRefreshUserRooms()) {
            GetUserRoomsRequestBean requestBean = new GetUserRoomsRequestBean();
            requestBean.setRoomMask(ROOM_MASK);
            requestBean.setParticipantMask(PARTICIPANT_MASK);
            requestBean.setFirstRequestInSession(userRoomsModel.isNeedFirstRefresh());

            // Story fields and lifetime are requested only when stories are enabled.
            if (config.getStoryConfig().isEnabled()) {
                requestBean.setStoryMask(STORY_MASK);
                requestBean.setStoryLifeTime(config.getStoryConfig().getLifeTime());
            }

            appBus.post(requestBean);
        } else {
            // Nothing pending, so listeners are told the stored rooms are current without sending
            // a request.
            appBus.post(new UserRoomsLoadedEvent());
        }
    }

    private void refreshRoomInfo(Long roomId) {
        // A false result sends nothing. The marker set here is released in the
        // GetRoomInfoResponseBean handler.
        boolean needRequest = userRoomsModel.startGetRoomInfoRequest(roomId);
        if (needRequest) {
            LogUtils.LOGD(TAG, "Get room info for: " + roomId);
            GetRoomInfoRequestBean requestBean = new GetRoomInfoRequestBean();
            requestBean.setRoomId(roomId);
            requestBean.setParticipantMask(INFO_PARTICIPANT_MASK);
            if (config.getStoryConfig().isEnabled()) {
                requestBean.setStoryMask(STORY_MASK);
                requestBean.setStoryLifeTime(config.getStoryConfig().getLifeTime());
            }
            appBus.post(requestBean);
        }

    }

}
