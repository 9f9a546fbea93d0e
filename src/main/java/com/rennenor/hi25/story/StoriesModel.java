/*
 * Keeps an in-memory, per-room cache of stories for the signed-in user: which stories each room
 * holds, how many stories by other users are still unseen, and which rooms are known to have none.
 * Room-list snapshots enter through handleLastStoriesForRooms, which records only each room's
 * newest story and posts a RefreshRoomInfoEvent. Full lists arrive through setStoriesForRoom,
 * which also resolves Maybe subscribers that getStories parked in the emitter map. Every state
 * lookup first prunes expired stories, and a room left empty is cleared, completing its pending
 * subscriber and marking it empty. The last seen story id per room is persisted in key-value
 * storage.
 */
package com.rennenor.hi25.story;

import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.android.app.resource.ResourceLoadCallbackAdapter;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.app.util.PMap;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.story.StoryBean;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.rooms.events.RefreshRoomInfoEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

/**
 * Injected as one shared instance. The methods that touch the maps lock on it, and the private
 * helpers and StoriesState assume that lock is already held.
 */
@Singleton
public class StoriesModel {

	private static final String TAG = makeLogTag(StoriesModel.class);

	private static final String SEEN_STORY_IDS_KEY = "seen_story_ids";

	private final AppBus appBus;
	private final KeyValueStorage storage;
	private final VideoChatConfig config;
	private final ResourcesLoader resourcesLoader;
	private final SignModel signModel;
	/**
	 * A missing entry means the room is either unknown or empty; emptyRooms tells the two apart.
	 */
	private final Map<Long, StoriesState> roomStories = new HashMap<Long, StoriesState>();
	/**
	 * Holds at most one waiting getStories subscriber per room. It is resolved by
	 * setStoriesForRoom, or completed without a value by clearRoom or by a newer request.
	 */
	private final Map<Long, MaybeEmitter<List<StoryBean>>> emitters = new HashMap<Long, MaybeEmitter<List<StoryBean>>>();
	/**
	 * Rooms known to have no stories, so getStories can complete at once instead of requesting a
	 * refresh.
	 */
	private final Set<Long> emptyRooms = new HashSet<Long>();

	/**
	 * While true, getLoadedStories reports nothing loaded and getStories always re-requests; any
	 * setStoriesForRoom call clears it for all rooms.
	 */
	private boolean needRefresh;
	/**
	 * Loaded lazily from storage by getSeenStoryIds; it is null until then and again after
	 * clear().
	 */
	private PMap<CloudObjLong, CloudObjLong> seenStoryIds;

	@Inject
	public StoriesModel(AppBus appBus, KeyValueStorage keyValueStorage, VideoChatConfig config, ResourcesLoader resourcesLoader, SignModel signModel) {
		this.appBus = appBus;
		this.storage = keyValueStorage;
		this.config = config;
		this.resourcesLoader = resourcesLoader;
		this.signModel = signModel;
	}

	public synchronized StoryBean getLastStory(Long id) {
		StoriesState roomStoryState = getRoomStoriesState(id);
		if (roomStoryState == null) {
			return null;
		}

		// The list is kept oldest first, so the last element is the newest story. A returned state
		// is never empty because getRoomStoriesState clears empty rooms.
		return roomStoryState.stories.getLast();
	}

	/**
	 * Returns null when the room has no current state, which is distinct from false.
	 */
	public synchronized Boolean isNewStoryInRoom(Long roomId) {
		StoriesState roomStoryState = getRoomStoriesState(roomId);
		if (roomStoryState == null) {
			return null;
		}

		return roomStoryState.newCount > 0;
	}

	/* return:
	!= null - loaded stories;
	!= null, get() == null - no stories in room;
	== null - room stories not loaded yet
	 */
	public synchronized AtomicReference<List<StoryBean>> getLoadedStories(Long roomId) {
		// Looked up before the needRefresh check so that expired stories are pruned, which may
		// move the room into emptyRooms.
		StoriesState roomStoryState = getRoomStoriesState(roomId);
		if (needRefresh) {
			return null;
		}

		if (roomStoryState != null && roomStoryState.loaded) {
			return new AtomicReference<List<StoryBean>>(new ArrayList<StoryBean>(roomStoryState.stories));
		} else {
			// A room holding only a newest-story placeholder (loaded false) is reported as not
			// loaded.
			if (roomStoryState == null && emptyRooms.contains(roomId)) {
				return new AtomicReference<List<StoryBean>>();
			} else {
				return null;
			}
		}
	}

	public Maybe<List<StoryBean>> getStories(final Long roomId) {
		return Maybe.create(emitter -> {
			synchronized (StoriesModel.this) {
				StoriesState storyState = getRoomStoriesState(roomId);
				if (!needRefresh && storyState != null && storyState.loaded) {
					emitter.onSuccess(new ArrayList<StoryBean>(storyState.stories));
				} else if (!needRefresh && storyState == null && emptyRooms.contains(roomId)) {
					emitter.onComplete();
				} else {
					// Only one subscriber is kept per room; an earlier one is completed without a
					// value so it does not wait forever.
					MaybeEmitter<List<StoryBean>> oldEmitter = emitters.remove(roomId);
					if (oldEmitter != null) {
						oldEmitter.onComplete();
					}

					emitters.put(roomId, emitter);

					// The emitter stays parked until setStoriesForRoom or clearRoom resolves it
					// for this room.
					appBus.postOverBackground(new RefreshRoomInfoEvent(roomId));
				}
			}
		});
	}

	public synchronized int getNewStoriesCount(Long roomId) {
		StoriesState roomStoryState = getRoomStoriesState(roomId);
		return roomStoryState == null ? 0 : roomStoryState.newCount;
	}

	public synchronized int getStoriesCount(Long roomId) {
		StoriesState roomStoryState = getRoomStoriesState(roomId);
		return roomStoryState == null ? 0 : roomStoryState.stories.size();
	}

	public synchronized Long getSeenStoryId(Long roomId) {
		StoriesState roomStoryState = getRoomStoriesState(roomId);

		return roomStoryState == null ? null : roomStoryState.seenStoryId;
	}

	/**
	 * Returns false when the room has no state or the id is not newer than the current mark. On
	 * success, LastStoryChangedEvent is posted with the room's newest story.
	 */
	public synchronized boolean seenStory(Long roomId, Long storyId) {
		LOGD(TAG, "Handle seen story '" + storyId + "' for room '" + roomId + "'");

		boolean updated = false;

		StoriesState storyState = getRoomStoriesState(roomId);

		if (storyState != null && storyId != null) {
			updated = storyState.updateSeenStoryId(storyId);

			if (updated) {
				LOGD(TAG, "New stories state for room '" + roomId + "': " + storyState);

				appBus.postOverBackground(new LastStoryChangedEvent(roomId, getLastStory(roomId)));
			} else {
				LOGD(TAG, "Not updated stories state for room '" + roomId + "': " + storyState);
			}
		}

		return updated;
	}

	/**
	 * Returns false when nobody is signed in, because the current user id is then null.
	 */
	public boolean isSelfStory(StoryBean story) {
		return story.getUserId().equals(getCurrentUserId());
	}

	/**
	 * Merges a room-list snapshot. A room whose newest story id changed gets a fresh unloaded
	 * state holding just that story, and a refresh is requested for its full list.
	 */
	void handleLastStoriesForRooms(DistData<PList<RoomParticipantBean>> data, AppBus appBus) {
		synchronized (StoriesModel.this) {
			Set<Long> oldRoomIds = new HashSet<Long>(roomStories.keySet());
			LOGD(TAG, "Handle last story for rooms, current room ids: " + oldRoomIds + ",\n empty rooms: " + emptyRooms);

			PList<RoomParticipantBean> participantBeans = data.getData();
			if (participantBeans != null) {
				for (RoomParticipantBean participantBean : participantBeans) {
					Long roomId = participantBean.getRoom().getId();
					StoryBean story = participantBean.getRoomState().getStory();
					if (story != null) {
						// Rooms still left in oldRoomIds after the loop had no story in this
						// snapshot.
						oldRoomIds.remove(roomId);

						StoryBean oldStory = getLastStory(roomId);
						if (oldStory == null || !oldStory.getId().equals(story.getId())) {
							CloudObjLong roomIdCloud = new CloudObjLong(roomId);
							StoriesState newStoryState = new StoriesState(roomIdCloud, story);
							newStoryState.updateSeenStoryId(getSeenStoryId(roomIdCloud));

							roomStories.put(roomId, newStoryState);

							LOGD(TAG, "New stories state for room '" + roomId + "': " + newStoryState);

							appBus.postOverBackground(new LastStoryChangedEvent(roomId, story));
							appBus.postOverBackground(new RefreshRoomInfoEvent(roomId));

							loadStoryResource(story);
						}
					} else {
						// A room that is cached but has no story in this snapshot stays cached
						// until a complete snapshot drops it below.
						emptyRooms.add(roomId);
					}
				}
			}

			// Only a complete snapshot may remove rooms; a partial one leaves absent rooms
			// untouched.
			if (!data.isDataIncomplete()) {
				for (Long oldRoomId : oldRoomIds) {
					clearRoom(oldRoomId);
					// clearRoom marks the room empty, so it is unmarked here and becomes unknown
					// rather than known-empty.
					emptyRooms.remove(oldRoomId);

					appBus.postOverBackground(new LastStoryChangedEvent(oldRoomId, null));
				}
			}

			LOGD(TAG, "Current room stories states: " + roomStories + ",\n empty rooms: " + emptyRooms);
		}
	}

	/**
	 * The StoriesState constructor reverses the list, so stories are expected newest first. A null
	 * list clears the room and completes any waiting subscriber.
	 */
	void setStoriesForRoom(Long roomId, PList<StoryBean> stories) {
		synchronized (StoriesModel.this) {
			// Clears the flag for every room, not only this one.
			needRefresh = false;

			LOGD(TAG, "Handle stories for room '" + roomId + "': " + stories);

			if (stories == null) {
				clearRoom(roomId);
			} else {
				for (StoryBean story : stories) {
					loadStoryResource(story);
				}

				CloudObjLong roomIdCloud = new CloudObjLong(roomId);
				StoriesState newStoryState = new StoriesState(roomIdCloud, stories);
				// Reapplies the persisted seen id so the new-story count survives a reload.
				newStoryState.updateSeenStoryId(getSeenStoryId(roomIdCloud));

				roomStories.put(roomId, newStoryState);

				MaybeEmitter<List<StoryBean>> emitter = emitters.remove(roomId);
				if (emitter != null) {
					emitter.onSuccess(new ArrayList<StoryBean>(newStoryState.stories));
				}

				LOGD(TAG, "New stories state for room '" + roomId + "': " + newStoryState);
			}
		}
	}

	/**
	 * Adds a story the current user created. A room without state gets a loaded state holding only
	 * this story.
	 */
	synchronized void addStory(StoryBean story) {
		LOGD(TAG, "User create story in room: " + story);

		Long roomId = story.getRoomId();

		StoriesState roomState = getRoomStoriesState(roomId);
		if (roomState == null) {
			PList<StoryBean> stories = new PList<StoryBean>();
			stories.add(story);

			CloudObjLong roomIdCloud = new CloudObjLong(roomId);
			roomState = new StoriesState(roomIdCloud, stories);
			roomState.updateSeenStoryId(getSeenStoryId(roomIdCloud));

			roomStories.put(roomId, roomState);
		} else {
			roomState.addStory(story);
		}

		loadStoryResource(story);

		LOGD(TAG, "New stories state for room '" + roomId + "': " + roomState);
	}

	/**
	 * If the deletion leaves the room empty, the room is cleared and marked empty.
	 */
	synchronized void deleteStory(Long roomId, Long storyId) {
		LOGD(TAG, "User delete story in room: " + roomId + ", story: " + storyId);

		StoriesState roomState = getRoomStoriesState(roomId);
		if (roomState != null) {
			roomState.deleteStory(storyId);
			if (roomState.stories.isEmpty()) {
				clearRoom(roomId);
			}
		}
	}

	/**
	 * Marks all cached lists stale and asks again for each room that has a waiting subscriber.
	 */
	void needRefresh() {
		synchronized (StoriesModel.this) {
			needRefresh = true;

			for (Long roomEmitterId : emitters.keySet()) {
				appBus.postOverBackground(new RefreshRoomInfoEvent(roomEmitterId));
			}
		}
	}

	/**
	 * Drops the cached states and the persisted seen ids; emitters, emptyRooms and needRefresh
	 * keep their values.
	 */
	synchronized void clear() {
		roomStories.clear();
		seenStoryIds = null;
		storage.delete(SEEN_STORY_IDS_KEY);

		LOGD(TAG, "Stories model cleared!");
	}

	private Long getCurrentUserId() {
		UserBean userBean = signModel.getUserBean();

		return userBean == null ? null : userBean.getId();
	}

	private PMap<CloudObjLong, CloudObjLong> getSeenStoryIds() {
		if (seenStoryIds == null) {
			seenStoryIds = storage.get(SEEN_STORY_IDS_KEY, new PMap<CloudObjLong, CloudObjLong>());

			LOGD(TAG, "Load seen story ids: " + seenStoryIds);
		}

		return seenStoryIds;
	}

	private Long getSeenStoryId(CloudObjLong roomId) {
		CloudObjLong seenStoryIdCloud = getSeenStoryIds().get(roomId);
		return seenStoryIdCloud == null ? null : seenStoryIdCloud.getValue();
	}

	private void storeSeenStoryIds() {
		LOGD(TAG, "Store seen story ids: " + seenStoryIds);

		storage.put(SEEN_STORY_IDS_KEY, seenStoryIds);
	}

	/**
	 * Persists only a newer id; for example, with 40 stored, storyId 35 writes nothing. The
	 * getSeenStoryId call also loads seenStoryIds, which the put below needs to be non-null.
	 */
	private void setSeenStoryId(CloudObjLong roomId, Long storyId) {
		Long oldSeenStoryId = getSeenStoryId(roomId);
		if (oldSeenStoryId == null || oldSeenStoryId < storyId) {
			seenStoryIds.put(roomId, new CloudObjLong(storyId));

			storeSeenStoryIds();
		}
	}

	/**
	 * Prunes expired stories from the oldest end and stops at the first live one. A room emptied
	 * this way is cleared and null is returned; any pruning triggers a recount of new stories.
	 */
	private StoriesState getRoomStoriesState(Long roomId) {
		StoriesState roomState = roomStories.get(roomId);
		if (roomState != null) {
			long currentTime = System.currentTimeMillis();
			boolean pruned = false;

			while (!roomState.stories.isEmpty()) {
				if (!isExpired(currentTime, roomState.stories.getFirst())) {
					break;
				}

				roomState.stories.removeFirst();
				pruned = true;
			}

			if (roomState.stories.isEmpty()) {
				clearRoom(roomId);
				roomState = null;
			} else if (pruned) {
				roomState.recountNewStories();
			}
		}

		return roomState;
	}

	private void clearRoomSeenStoryId(Long roomId) {
		CloudObjLong oldSeenStoryId = getSeenStoryIds().remove(new CloudObjLong(roomId));
		if (oldSeenStoryId != null) {
			storeSeenStoryIds();
		}
	}

	/**
	 * Removes the state, completes any waiting subscriber without a value, marks the room
	 * known-empty and forgets its persisted seen id.
	 */
	private void clearRoom(Long roomId) {
		LOGD(TAG, "Remove stories for room: " + roomId);

		roomStories.remove(roomId);

		MaybeEmitter<List<StoryBean>> emitter = emitters.remove(roomId);
		if (emitter != null) {
			emitter.onComplete();
		}

		emptyRooms.add(roomId);
		clearRoomSeenStoryId(roomId);
	}

	private boolean isExpired(long currentTime, StoryBean story) {
		// Example: created 1000, lifetime 500, now 1600 gives 1500 < 1600, so the story is
		// expired; at now 1500 it is still live.
		return story.getCreated() + config.getStoryConfig().getLifeTime() < currentTime;
	}

	/**
	 * Preloads bitmaps: two resource variants for a photo, one for a video, none for other types.
	 * Load results are not handled here.
	 */
	private void loadStoryResource(StoryBean story) {
		Long resourceId = story.getResourceId();

		if (story.getType() == StoryType.PHOTO) {
			loadStoryBitmap(resourceId, 11);
			loadStoryBitmap(resourceId, 12);
		} else if (story.getType() == StoryType.VIDEO) {
			loadStoryBitmap(resourceId, 22);
		}
	}

	private void loadStoryBitmap(Long resourceId, int shortType) {
		resourcesLoader.loadBitmap(new ResourceId(shortType, resourceId), new ResourceLoadCallbackAdapter<>());
	}

	/**
	 * Holds one room's stories, oldest first; loaded is false when only the newest story from a
	 * room list is known. Its methods call outer helpers and rely on the caller holding the
	 * model's lock.
	 */
	private class StoriesState {

		CloudObjLong roomId;
		boolean loaded;
		LinkedList<StoryBean> stories;
		int newCount;
		Long seenStoryId;

		StoriesState(CloudObjLong roomId, PList<StoryBean> stories) {
			this.roomId = roomId;
			this.loaded = true;
			this.stories = new LinkedList<StoryBean>(stories);
			Collections.reverse(this.stories);
		}

		StoriesState(CloudObjLong roomId, StoryBean story) {
			this.roomId = roomId;
			this.loaded = false;
			this.stories = new LinkedList<StoryBean>();
			this.stories.add(story);
		}

		/**
		 * Recounts newCount from the stories after storyId and may advance the mark over the
		 * user's own stories that directly follow it. An id not above an existing mark is ignored.
		 * A null id counts from the first story; when a mark results, it is stored and persisted
		 * and true is returned.
		 */
		boolean updateSeenStoryId(Long storyId) {
			if (seenStoryId != null && storyId != null && storyId <= seenStoryId) {
				return false;
			}

			boolean found = storyId == null;
			boolean gotStoryId = false;
			newCount = 0;

			for (StoryBean story : stories) {
				if (!found) {
					// Relies on ids rising along the list; if the mark is absent, every later
					// story is counted.
					if (story.getId() < storyId) {
						continue;
					} else if (storyId.equals(story.getId())) {
						found = true;
						continue;
					}
				}

				// Example: ids 5 other, 7 self, 9 self, 11 other, 13 self, with storyId 5. 5 is
				// skipped as the mark, 7 and 9 move it to 9, 11 makes newCount 1 and stops further
				// moves, and 13 is ignored.
				if (story.getUserId().equals(getCurrentUserId())) {
					if (!gotStoryId) {
						storyId = story.getId();
					}
				} else {
					newCount++;
					gotStoryId = true;
				}
			}

			// newCount has been updated even when this returns false.
			if (storyId != null) {
				this.seenStoryId = storyId;

				setSeenStoryId(roomId, storyId);

				return true;
			} else {
				return false;
			}
		}

		/**
		 * An own story that directly follows the mark moves the mark onto it, so it never counts
		 * as new; another user's story adds one to newCount.
		 */
		void addStory(StoryBean story) {
			StoryBean lastStory = stories.getLast();

			stories.addLast(story);

			if (!story.getUserId().equals(getCurrentUserId())) {
				newCount++;
			} else {
				if (lastStory.getId().equals(seenStoryId)) {
					seenStoryId = story.getId();

					setSeenStoryId(roomId, seenStoryId);
				}
			}
		}

		/**
		 * Searches from the newest end. If the removed story was the mark, the mark moves to the
		 * story before it, then the counts are rebuilt.
		 */
		void deleteStory(Long storyId) {
			int idx = stories.size();
			while (--idx >= 0) {
				if (stories.get(idx).getId().equals(storyId)) {
					stories.remove(idx);

					if (storyId.equals(seenStoryId) && idx > 0) {
						seenStoryId = stories.get(idx - 1).getId();

						setSeenStoryId(roomId, seenStoryId);
					}

					recountNewStories();

					break;
				}
			}
		}

		/**
		 * Clears the mark first so that the early exit in updateSeenStoryId, for ids not above the
		 * mark, does not skip the recount.
		 */
		private void recountNewStories() {
			Long mark = seenStoryId;
			seenStoryId = null;
			updateSeenStoryId(mark);
		}

		@Override
		public String toString() {
			return "StoriesState{" +
					", roomId=" + roomId +
					", loaded=" + loaded +
					", newCount=" + newCount +
					", seenStoryId=" + seenStoryId +
					", stories=" + stories +
					'}';
		}

	}

}
