/*
 * Keeps the user's room list and per-room participant details in memory, with the room list also
 * saved in a key-value store. getUserRooms loads the list from storage on first use and normalizes
 * each room's state. storeUserRooms replaces and saves the list, and storeRoomState patches one
 * room from a room action; both re-sort the list afterwards. Participant details live in a small
 * LRU cache keyed by room id, which also holds a marker for a room info request in progress. clear
 * drops all of it, so the next read goes back to storage.
 */
package com.rennenor.hi25.rooms;

import android.util.LruCache;

import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.request.room.RoomActionBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.rennenor.hi25.stats.StatsRegistrar;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserRoomsModel implements IUserRoomsModel {
    private static final String TAG = LogUtils.makeLogTag(UserRoomsModel.class);


    /**
     * Storage key that storeUserRooms writes, getUserRooms reads and clear deletes.
     */
    private static final String USER_ROOMS_KEY = "user_rooms";		//The key rooms persist in storage
    /**
     * At most this many rooms keep a participant map. A fifth room evicts the least recently
     * accessed one, and that room's participants and request marker go with it.
     */
    private static final int MAX_ROOM_PARTICIPANTS_CACHE_SIZE = 4;
    /**
     * Maps room id to a map of user id to participant. The field is not final because clear swaps
     * in a fresh cache.
     */
    private LruCache<Long,Map<Long,ParticipantBean>> participants;
    private final KeyValueStorage storage;
    private final StatsRegistrar statsRegistrar;

    /**
     * Users rooms list. It is in memory cache of rooms
     */
    private volatile List<RoomParticipantBean> userRooms;

    /**
     * Both flags are set and read without the lock; volatile makes a write visible to other
     * threads. clear sets needRefreshUserRooms to true.
     */
    private volatile boolean needRefreshUserRooms = false;
    private volatile boolean needFirstRefresh = false;

    @Inject
    public UserRoomsModel(KeyValueStorage storage, StatsRegistrar statsRegistrar) {
        this.storage = storage;
        this.statsRegistrar = statsRegistrar;

        participants = new LruCache<Long, Map<Long,ParticipantBean>>(MAX_ROOM_PARTICIPANTS_CACHE_SIZE);
    }

    @Override
    public List<RoomParticipantBean> getUserRooms() {
        synchronized (this) {
            // Loads only once; later calls return the cached list until clear sets it back to
            // null.
            if(userRooms == null) {
                // If the returned DistData holds null data, including the DistData built here, the
                // list becomes an empty list and no sort runs.
                DistData<PList<RoomParticipantBean>> dataWithDist = storage.get(USER_ROOMS_KEY, new DistData<PList<RoomParticipantBean>>(null, true));
                if(dataWithDist.getData() == null) {
                    userRooms = Collections.emptyList();
                } else {
                    userRooms = dataWithDist.getData();

                    // Gives every loaded room a state object, and defaults a missing room
                    // participant count to 0.
                    for(RoomParticipantBean roomParticipantBean : userRooms) {
                        RoomStateBean roomStateBean = roomParticipantBean.getRoomState();
                        if(roomStateBean == null)
                        {
                            roomStateBean = new RoomStateBean();
                            roomParticipantBean.setRoomState(roomStateBean);
                            roomStateBean.setRoomParticipants(0L);
                        }
                        else
                        {
                            if(roomStateBean.getRoomParticipants() == null)
                                roomStateBean.setRoomParticipants(0L);
                        }
                        // Online and conference counts are zeroed on every load. A freshly loaded
                        // list therefore has no conference rooms and sorts only by last conference
                        // time.
                        roomStateBean.setOnlineParticipants(0L);
                        roomStateBean.setConferenceParticipants(0L);
                    }

                    sortUserRooms();
                }
            }
            // Returns the live list, not a copy.
            return userRooms;
        }
    }

    public RoomParticipantBean getUserRoomByName(String name)
    {
        // Takes the same lock getUserRooms takes, so the scan cannot overlap a replacement or a
        // sort. Returns the first match, or null if none matches.
        synchronized (this) {
            for(RoomParticipantBean roomParticipantBean: getUserRooms()) {
                if (roomParticipantBean.getRoom().getName().equals(name)) {
                    return roomParticipantBean;
                }
            }
        }
        return null;
    }

    public RoomParticipantBean getUserRoomById(Long id)
    {
        synchronized (this) {
            for(RoomParticipantBean roomParticipantBean: getUserRooms()) {
                if (roomParticipantBean.getRoom().getId().equals(id)) {
                    return roomParticipantBean;
                }
            }
        }
        return null;
    }

    public int getConferenceParticipants(Long id) {
        RoomParticipantBean rp  = getUserRoomById(id);
        // Unboxes the count and narrows it to int, so a count above Integer.MAX_VALUE wraps. An
        // unknown room gives 0.
        return  (rp != null) ? ((int)(long)rp.getRoomState().getConferenceParticipants()): 0;
    }

    public int getRoomParticipants(Long id) {
        RoomParticipantBean rp  = getUserRoomById(id);
        return  (rp != null) ? ((int)(long)rp.getRoomState().getRoomParticipants()): 0;
    }

    public boolean isRoomLocked(Long id) {
        RoomParticipantBean rp  = getUserRoomById(id);
        if(rp != null) {
            // A room counts as locked when option 1 is not set. Action 5 in storeRoomState clears
            // that option and action 6 sets it.
            return !rp.getRoom().isOptionSet(1);
        }
        return false;
    }

    void needRefreshUserRooms(boolean need) {
        this.needRefreshUserRooms = need;
    }

    boolean isNeedRefreshUserRooms() {
        return needRefreshUserRooms;
    }

    void needFirstRefresh(boolean need) {
        this.needFirstRefresh = need;
    }

    boolean isNeedFirstRefresh() {
        return needFirstRefresh;
    }

    synchronized void storeUserRooms(DistData<PList<RoomParticipantBean>> rooms) {
        // The store is written before memory changes. Null data is still written, and memory then
        // becomes an empty list with 0 reported to stats.
        storage.put(USER_ROOMS_KEY, rooms);
        PList<RoomParticipantBean> roomsPList = rooms.getData();

        if(roomsPList == null) {
            userRooms = Collections.emptyList();
            statsRegistrar.roomsUpdated(0);
        } else {
            userRooms = roomsPList;
            statsRegistrar.roomsUpdated(userRooms.size());

            // Keeps the list object passed in and reorders it in place, after its size has been
            // reported.
            sortUserRooms();
        }
    }

    synchronized void storeRoomState(RoomActionBean action) {
        RoomStateBean roomStateBean = action.getRoomState();
        // Updates for rooms missing from the list are ignored.
        RoomParticipantBean roomParticipantBean = getUserRoomById(roomStateBean.getRoomId());

        if(roomParticipantBean == null) {
            return;
        }

        RoomBean room = roomParticipantBean.getRoom();
        RoomStateBean newRoomState = roomParticipantBean.getRoomState();

        // A null count in the update means unchanged. When a count is present, it and its id list
        // are replaced together. For example, conference count 2 with a null room count changes
        // only the conference data.
        Long confUpdateId = roomStateBean.getConferenceParticipants();
        if(confUpdateId != null)
        {
            newRoomState.setConferenceParticipants(confUpdateId);
            newRoomState.setConferenceParticipantIds(roomStateBean.getConferenceParticipantIds());
        }

        Long newParticipants = roomStateBean.getRoomParticipants();
        if(newParticipants != null)
        {
            newRoomState.setRoomParticipants(newParticipants);
            newRoomState.setRoomParticipantIds(roomStateBean.getRoomParticipantIds());
        }

        // Actions 1 and 2 stamp the room's updated time with the current clock. Any other action
        // type changes only the counts.
        switch (action.getActionType()) {
            case 1:
            case 2:
                room.setUpdated(System.currentTimeMillis());
                break;
            case 5:
                room.unsetOption(1);
                break;
            case 6:
                room.setOption(1);
                break;

        }

        // Re-sorts because a conference count that reaches or leaves zero moves the room between
        // groups.
        sortUserRooms();
    }

    private void sortUserRooms() {
        // Rooms with conference participants come first, and within each group the later
        // lastConference comes first. For example, non-conference rooms A at 10 and B at 20 give
        // compare(A,B) = 20.compareTo(10) > 0, so B comes before A.
        Collections.sort(userRooms, new Comparator<RoomParticipantBean>() {
            @Override
            public int compare(RoomParticipantBean lhs, RoomParticipantBean rhs) {
                if(isConference(lhs)) {
                    if(isConference(rhs)) {
                        return compareLastConference(lhs, rhs);
                    }
                    //Move conferences on top
                    return -1;
                } else if(isConference(rhs)) {
                    return 1;
                }
                return compareLastConference(lhs, rhs);
            }

            private boolean isConference(RoomParticipantBean item) {
                return item.getRoomState().getConferenceParticipants() > 0;
            }

            private int compareLastConference(RoomParticipantBean lhs, RoomParticipantBean rhs) {
                return rhs.getParticipant().getLastConference().compareTo(lhs.getParticipant().getLastConference()); //NOT lhs,rhs
            }
        });
    }

    synchronized void storeRoomParticipant(ParticipantBean participant) {
        Long roomId = participant.getRoomId();
        // Creates the room's map for its first participant. A repeated user id replaces the
        // earlier entry.
        Map<Long, ParticipantBean> map = participants.get(roomId);
        if(map == null) {
            map = new HashMap<Long, ParticipantBean>();
            participants.put(roomId, map);
        }
        map.put(participant.getUserId(), participant);
    }

    synchronized void removeRoomParticipant(Long room, Long userId) {
        Map<Long, ParticipantBean> map = participants.get(room);
        if(map != null)
        {
            map.remove(userId);
        }
    }

    public synchronized ParticipantBean getParticipantInfo(Long room, Long userId) {
        Map<Long, ParticipantBean> map = participants.get(room);
        if(map == null) {
            return null;
        }

        // Returns null when the room's map is absent or evicted, or the user was never stored.
        return map.get(userId);
    }

    /**
     * Key 0 in a room's participant map marks a room info request in progress.
     */
    private static final Long NONE = 0L;
    /**
     * Marks that a room info request is started.
     * @param room - room
     * @return true if the request is marked as started, false if it is already in progress
     */
    synchronized boolean startGetRoomInfoRequest(Long room) {
        // Returns true only when no marker exists and adds one, creating the map if needed. Until
        // stopGetRoomInfoRequest runs, later callers get false.
        Map<Long, ParticipantBean> map = participants.get(room);
        if(map == null) {
            map = new HashMap<Long, ParticipantBean>();
            participants.put(room, map);
            map.put(NONE, new ParticipantBean());
            return true;
        }
        ParticipantBean participant = map.get(NONE);
        if(participant == null) {
            participant = new ParticipantBean();
            map.put(NONE, participant);
            return true;
        }
        return false;
    }

    /**
     * Marks that the room info request is finished.
     *
     * @param room room
     */
    synchronized void stopGetRoomInfoRequest(Long room) {
        Map<Long, ParticipantBean> map = participants.get(room);
        if(map != null) {
            // Removes only the marker and leaves stored participants. If the map was evicted
            // meanwhile, nothing happens and the next start returns true.
            map.remove(NONE);
        }
    }

    synchronized void clear() {
        // Null makes the next getUserRooms read storage again, and the key has just been deleted
        // there.
        userRooms = null;
        storage.delete(USER_ROOMS_KEY);
        needRefreshUserRooms = true;
        // Replaces the whole cache, keeping the same maximum size of 4.
        participants = new LruCache<Long, Map<Long,ParticipantBean>>(participants.maxSize());
        LogUtils.LOGD(TAG, "User rooms cleared!");
    }
}
