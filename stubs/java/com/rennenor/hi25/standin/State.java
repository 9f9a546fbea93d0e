/*
 * Stand-in for the app server's logic and storage: auth keys, users, avatars, rooms, stories,
 * notifications, device tokens, user properties, config and localization, kept in memory. Each
 * request gets the reply the client's handler reads, computed from this state.
 */
package com.rennenor.hi25.standin;

import com.ralvilin.app.conf.model.property.ConfPropertyBean;
import com.ralvilin.app.conf.model.request.change.ChangeConfigurationRequestBean;
import com.ralvilin.app.locale.model.property.LocaleKeyBean;
import com.ralvilin.app.locale.model.request.change.ChangeLocalizationRequestBean;
import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.model.notification.NotificationBean;
import com.ralvilin.app.notification.request.notify.NewNotificationRequestBean;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.app.util.PMap;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjString;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.cloud.objs.externalizable.util.Tuple;
import com.ralvilin.cloud.util.MaskUtil;
import com.ralvilin.videchat.model.user.UserOption;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.request.room.RoomActionBean;
import com.ralvilin.videchat.model.request.room.find.SearchBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.request.user.property.UserPropertyBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.ralvilin.videchat.model.story.StoryBean;
import com.ralvilin.videchat.model.pix.PixBean;
import com.ralvilin.app.avatar.model.avatar.AvatarBean;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state sits behind this object's monitor. Bean element numbers follow the client's getters.
 */
public class State {

    /** Most participants a room's conference takes. */
    static final long CONFERENCE_SIZE = 8;
    /** Points a room scores per member, story added, reply story and view of another's story. */
    static final long MEMBER_POINTS = 10, ADD_POINTS = 5, REPLY_POINTS = 3, VIEW_POINTS = 1;

    static class User {
        long id;
        long updated = System.currentTimeMillis();
        long options;
        String name;
        Long avatarId;
        Long stubId;
        String phoneUid;
        Long deviceType;
        String deviceToken;
    }

    static class Room {
        long id;
        long updated = System.currentTimeMillis();
        String name;
        long owner;
        boolean locked;
        /** participants with their last conference time */
        final Map<Long, Long> participants = new LinkedHashMap<>();
        final Set<Long> present = new HashSet<>();
    }

    static class Story {
        long id;
        long roomId;
        long userId;
        long created = System.currentTimeMillis();
        long type;
        long resourceId;
        /** posted as a reply (AddStory option bit 1) */
        boolean reply;
        final Set<Long> viewers = new HashSet<>();
        final List<Long> reports = new ArrayList<>();
    }

    static class Notification {
        long id;
        long userId;
        long type;
        long created = System.currentTimeMillis();
        long originator;
        long reference1;
        boolean confirmed;
    }

    private final SecureRandom random = new SecureRandom();
    private final String httpBase;
    private long nextId = 1;
    private boolean available = true;
    private final Set<String> closedVersions = new HashSet<>();
    private final Map<Long, byte[]> authKeys = new HashMap<>();
    private final Map<Long, Long> keyUsers = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<Long, Story> stories = new LinkedHashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    final Map<String, String> config = new LinkedHashMap<>();
    private long configUpdateId = 1;
    /** locale -> key -> text */
    final Map<String, Map<String, String>> localization = new LinkedHashMap<>();
    private long localizationUpdateId = 1;
    final List<String> statistics = new CopyOnWriteArrayList<>();
    final Resources resources = new Resources(this);

    State(String httpBase) {
        this.httpBase = httpBase;
        config.put("statistics.rlt_stats_acceptor_url", httpBase);
        localization.put("en", new LinkedHashMap<>());
    }

    synchronized long newId() {
        return nextId++;
    }

    // auth keys and links

    synchronized Map.Entry<Long, byte[]> newAuthKey() {
        long id;
        do {
            id = random.nextLong() & Long.MAX_VALUE;
        } while (id == 0 || authKeys.containsKey(id));
        byte[] key = new byte[16];
        random.nextBytes(key);
        authKeys.put(id, key);
        return new AbstractMap.SimpleEntry<>(id, key);
    }

    synchronized byte[] authKey(long id) {
        return authKeys.get(id);
    }

    /** Registers a link after handshake OK; returns the user bound to its auth key, or 0. */
    synchronized long attach(Link link) {
        if (!link.resource) {
            links.add(link);
        }
        Long user = keyUsers.get(link.authKeyId);
        return user == null ? 0 : user;
    }

    /** A user with no primary link left is no longer present in any room. */
    synchronized void detach(Link link) {
        links.remove(link);
        Long user = keyUsers.get(link.authKeyId);
        if (user != null && !link.resource && links.stream().noneMatch(l -> user.equals(keyUsers.get(l.authKeyId)))) {
            for (Room room : rooms.values()) {
                room.present.remove(user);
            }
        }
    }

    synchronized Long userOf(long authKeyId) {
        return keyUsers.get(authKeyId);
    }

    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized void closeVersion(String version) {
        closedVersions.add(version);
    }

    synchronized boolean isVersionClosed(String version) {
        return closedVersions.contains(version);
    }

    void collect(String body) {
        statistics.add(body);
    }

    /** Story media served over HTTP: the uploaded bytes of a pix. */
    byte[] media(long resourceId) {
        return resources.complete(resourceId);
    }

    /** Sets a config value and pushes it to every primary link. */
    public void setConfig(String key, String value) {
        synchronized (this) {
            config.put(key, value);
            configUpdateId++;
        }
        for (Link link : links) {
            pushConfig(link);
        }
    }

    /** Sets a localized text and pushes the locale's texts to the primary links subscribed to it. */
    public void setText(String locale, String key, String value) {
        synchronized (this) {
            localization.computeIfAbsent(locale, l -> new LinkedHashMap<>()).put(key, value);
            localizationUpdateId++;
        }
        for (Link link : links) {
            if (locale.equals(link.locale)) {
                pushLocalization(link, locale);
            }
        }
    }

    static AppError error(ErrorExt.Type type, String reason) {
        return new AppError(type, new CloudObjAtom(reason));
    }

    // requests

    /** Returns the response bean or the AppError for one request on a primary link. */
    Object handle(Link link, CommandRequestBean request) {
        String name = request.getClass().getSimpleName().replace("RequestBean", "");
        CommandResponseBean response = request.createResponseBean();
        List<Runnable> pushes = new ArrayList<>();
        Object reply;
        synchronized (this) {
            if (name.equals("CheckServerAvailability")) {
                return set(response, 1, available);
            }
            if (!available) {
                return error(ErrorExt.Type.unavailable, "unavailable");
            }
            Long userId = keyUsers.get(link.authKeyId);
            if (name.equals("AnonymousSignUp")) {
                if (userId != null) {
                    return error(ErrorExt.Type.authorized, "already_signed");
                }
                User user = new User();
                user.id = newId();
                user.phoneUid = request.getElement(1);
                users.put(user.id, user);
                keyUsers.put(link.authKeyId, user.id);
                return set(response, 1, userBean(user));
            }
            User user = userId == null ? null : users.get(userId);
            if (user == null) {
                if (name.equals("SubscribeConfiguration") || name.equals("SubscribeLocalization")) {
                    reply = subscribe(link, name, request, response, pushes);
                } else {
                    return error(ErrorExt.Type.authorized, "not_signed");
                }
            } else {
                reply = handle(link, user, name, request, response, pushes);
            }
        }
        for (Runnable push : pushes) {
            push.run();
        }
        return reply;
    }

    private Object subscribe(Link link, String name, CommandRequestBean request, CommandResponseBean response,
                             List<Runnable> pushes) {
        Long updateId = request.getElementSafe(1);
        if (name.equals("SubscribeConfiguration")) {
            if (updateId == null || updateId < configUpdateId) {
                pushes.add(() -> pushConfig(link));
            }
        } else {
            String locale = "en";
            PList<Object> locales = request.getElementSafe(2);
            if (locales != null) {
                for (Object l : locales) {
                    String code = l instanceof CloudObj ? CloudObjString.getFromCloudObj((CloudObj) l) : String.valueOf(l);
                    if (code != null && localization.containsKey(code)) {
                        locale = code;
                        break;
                    }
                }
            }
            String chosen = locale;
            link.locale = locale;
            if (updateId == null || updateId < localizationUpdateId) {
                pushes.add(() -> pushLocalization(link, chosen));
            }
        }
        return response;
    }

    private void pushConfig(Link link) {
        ChangeConfigurationRequestBean push = new ChangeConfigurationRequestBean();
        PList<ConfPropertyBean> list = new PList<>();
        synchronized (this) {
            for (Map.Entry<String, String> e : config.entrySet()) {
                list.add(set(new ConfPropertyBean(), 1, e.getKey(), 2, e.getValue()));
            }
            set(push, 1, configUpdateId, 2, list);
        }
        link.push(push);
    }

    private void pushLocalization(Link link, String locale) {
        ChangeLocalizationRequestBean push = new ChangeLocalizationRequestBean();
        PList<LocaleKeyBean> list = new PList<>();
        synchronized (this) {
            for (Map.Entry<String, String> e : localization.getOrDefault(locale, new HashMap<>()).entrySet()) {
                LocaleKeyBean bean = new LocaleKeyBean();
                bean.setKey(e.getKey());
                bean.setValue(e.getValue());
                list.add(bean);
            }
            set(push, 1, localizationUpdateId, 2, list);
        }
        link.push(push);
    }

    private Object handle(Link link, User user, String name, CommandRequestBean request, CommandResponseBean response,
                          List<Runnable> pushes) {
        switch (name) {
            case "SubscribeConfiguration":
            case "SubscribeLocalization":
                return subscribe(link, name, request, response, pushes);
            case "LogOut":
                keyUsers.remove(link.authKeyId);
                return response;
            case "SetDeviceToken":
                user.deviceType = request.getElementSafe(1);
                user.deviceToken = request.getElementSafe(2);
                return response;
            case "GetAllUserIds": {
                PList<CloudObjLong> ids = new PList<>();
                for (long id : users.keySet()) {
                    ids.add(new CloudObjLong(id));
                }
                return set(response, 1, new DistData<>(ids, false));
            }
            case "GetUsers": {
                PList<UserBean> list = new PList<>();
                CloudObjList ids = request.getElement(2);
                for (CloudObj id : ids.getValue()) {
                    User u = users.get(((CloudObjLong) id).getValue());
                    if (u != null) {
                        list.add(userBean(u));
                    }
                }
                return set(response, 1, new DistData<>(list, false));
            }
            case "UpdateUserProfile":
                user.name = request.getElement(1);
                return updated(user, response);
            case "SetUserAvatarStub":
                user.stubId = request.getElement(1);
                return updated(user, response);
            case "GetUserProperties": {
                long roomCount = rooms.values().stream().filter(r -> r.participants.containsKey(user.id)).count();
                long storyCount = stories.values().stream().filter(s -> s.userId == user.id).count();
                PList<UserPropertyBean> list = new PList<>();
                list.add(set(new UserPropertyBean(), 1, "rooms", 2, roomCount));
                list.add(set(new UserPropertyBean(), 1, "stories", 2, storyCount));
                return set(response, 1, list);
            }
            case "GetNotifications": {
                PList<NotificationBean> list = new PList<>();
                for (Notification n : notifications) {
                    if (n.userId == user.id && !n.confirmed) {
                        list.add(notificationBean(n));
                    }
                }
                return set(response, 1, list);
            }
            case "NotificationConfirm":
                for (Notification n : notifications) {
                    if (n.userId == user.id && n.id == (Long) request.getElement(1)) {
                        n.confirmed = true;
                        return response;
                    }
                }
                return error(ErrorExt.Type.not_found, "notification");
            case "AvatarCreationInit": {
                Resources.Media media = resources.create(user.id, true);
                return set(response, 1, set(new AvatarBean(), 1, media.id), 2, media.token);
            }
            case "PixCreationInit": {
                Resources.Media media = resources.create(user.id, false);
                return set(response, 1, set(new PixBean(), 1, media.id), 2, media.token);
            }
            case "AvatarCreationUploaded":
            case "PixCreationUploaded": {
                Resources.Media media = resources.confirm(user.id, request.getElement(1), request.getElement(2));
                if (media == null) {
                    return error(ErrorExt.Type.not_found, "resource");
                }
                if (media.avatar) {
                    user.avatarId = media.id;
                    user.updated = System.currentTimeMillis();
                } else {
                    media.mediaType = request.getElementSafe(3);
                }
                return response;
            }
            case "CreateRoom": {
                String roomName = request.getElement(1);
                if (roomName == null || roomName.trim().isEmpty()) {
                    return error(ErrorExt.Type.validation, "name");
                }
                if (findRoom(roomName) != null) {
                    return error(ErrorExt.Type.handling, "room_exists");
                }
                Room room = new Room();
                room.id = newId();
                room.name = roomName.trim();
                room.owner = user.id;
                room.participants.put(user.id, 0L);
                rooms.put(room.id, room);
                return set(response, 1, roomBean(room));
            }
            case "FindRoom": {
                String pattern = request.getElementSafe(1);
                String needle = pattern == null ? "" : pattern.trim().toLowerCase(Locale.ROOT);
                PList<SearchBean> list = new PList<>();
                for (Room room : rooms.values()) {
                    if (room.name.toLowerCase(Locale.ROOT).contains(needle)) {
                        list.add(set(new SearchBean(), 1, roomBean(room), 3, roomState(room)));
                    }
                }
                boolean free = !needle.isEmpty() && findRoom(needle) == null;
                return set(response, 1, new DistData<>(list, false), 2, free ? pattern.trim() : null);
            }
            case "JoinToRoom":
            case "JoinToRoomByName": {
                Room room = name.equals("JoinToRoom") ? rooms.get((Long) request.getElement(1))
                        : findRoom(request.getElement(1));
                if (room == null) {
                    return error(ErrorExt.Type.not_found, "room");
                }
                if (!room.participants.containsKey(user.id)) {
                    if (room.locked) {
                        return error(ErrorExt.Type.handling, "room_locked");
                    }
                    room.participants.put(user.id, 0L);
                    room.updated = System.currentTimeMillis();
                    for (long other : room.participants.keySet()) {
                        if (other != user.id) {
                            notifyUser(other, 3, user.id, room.id, pushes);
                        }
                    }
                    roomAction(room, 3, user.id, pushes);
                }
                return set(response, name.equals("JoinToRoom") ? 3 : 1, roomParticipant(room, user.id));
            }
            case "GetUserRooms": {
                PList<RoomParticipantBean> list = new PList<>();
                for (Room room : rooms.values()) {
                    if (room.participants.containsKey(user.id)) {
                        list.add(roomParticipant(room, user.id));
                    }
                }
                return set(response, 1, new DistData<>(list, false));
            }
            case "GetRoomScores":
            case "GetRoomInfo":
            case "LeaveRoom":
            case "LockRoom":
            case "EnterRoom":
            case "AddStory": {
                Long roomId = request.getElementSafe(name.equals("GetRoomInfo") ? 3 : 1);
                Room room = roomId == null ? null : rooms.get(roomId);
                if (room == null || !room.participants.containsKey(user.id)) {
                    return error(ErrorExt.Type.not_found, "room");
                }
                return roomRequest(user, room, name, request, response, pushes);
            }
            case "DeleteStory":
            case "ReportStory":
            case "ViewStory": {
                Story story = stories.get((Long) request.getElementSafe(1));
                Room room = story == null ? null : rooms.get(story.roomId);
                if (room == null || !room.participants.containsKey(user.id)) {
                    return error(ErrorExt.Type.not_found, "story");
                }
                if (name.equals("DeleteStory")) {
                    if (story.userId != user.id && room.owner != user.id) {
                        return error(ErrorExt.Type.authorized, "not_owner");
                    }
                    stories.remove(story.id);
                    // the room state names the deleted story, which the members' apps remove
                    roomAction(room, 11, user.id, set(roomState(room), 7, storyBean(story)), pushes);
                    return set(response, 1, room.id);
                }
                if (name.equals("ReportStory")) {
                    story.reports.add(user.id);
                } else {
                    story.viewers.add(user.id);
                }
                return response;
            }
            case "GetStoryResourceUrl": {
                Long resourceId = request.getElement(1);
                if (resources.complete(resourceId) == null) {
                    return error(ErrorExt.Type.not_found, "resource");
                }
                return set(response, 1, httpBase + "/media/" + resourceId);
            }
            default:
                return error(ErrorExt.Type.handling, "unsupported");
        }
    }

    private Object roomRequest(User user, Room room, String name, CommandRequestBean request,
                               CommandResponseBean response, List<Runnable> pushes) {
        switch (name) {
            case "GetRoomScores": {
                List<Story> roomStories = new ArrayList<>();
                Map<Long, Long> userPoints = new LinkedHashMap<>();
                for (long id : room.participants.keySet()) {
                    userPoints.put(id, MEMBER_POINTS);
                }
                for (Story story : stories.values()) {
                    if (story.roomId == room.id) {
                        roomStories.add(story);
                        userPoints.merge(story.userId, ADD_POINTS + (story.reply ? REPLY_POINTS : 0), Long::sum);
                        for (long viewer : views(story)) {
                            userPoints.merge(viewer, VIEW_POINTS, Long::sum);
                        }
                    }
                }
                PMap<CloudObj, CloudObjLong> scores = new PMap<>();
                score(scores, "enabled", 1);
                scores(scores, "total", room.participants.size(), roomStories);
                // the last scores: those of the room's newest story
                int size = roomStories.size();
                scores(scores, "", 0, roomStories.subList(Math.max(0, size - 1), size));
                for (Map.Entry<Long, Long> e : userPoints.entrySet()) {
                    score(scores, "totalUserScores_" + e.getKey(), e.getValue());
                }
                return set(response, 1, scores);
            }
            case "GetRoomInfo": {
                PList<ParticipantBean> participants = new PList<>();
                for (long id : room.participants.keySet()) {
                    participants.add(participant(room, id));
                }
                // newest first; a room without stories gets no list
                PList<StoryBean> list = new PList<>();
                for (Story story : stories.values()) {
                    if (story.roomId == room.id) {
                        list.add(0, storyBean(story));
                    }
                }
                return set(response, 2, participants, 4, list.isEmpty() ? null : list);
            }
            case "LeaveRoom":
                room.participants.remove(user.id);
                room.present.remove(user.id);
                roomAction(room, 4, user.id, pushes);
                if (room.participants.isEmpty()) {
                    rooms.remove(room.id);
                    stories.values().removeIf(s -> s.roomId == room.id);
                }
                return response;
            case "LockRoom":
                if (room.owner != user.id) {
                    return error(ErrorExt.Type.authorized, "not_owner");
                }
                room.locked = Boolean.TRUE.equals(request.getElementSafe(2));
                room.updated = System.currentTimeMillis();
                roomAction(room, room.locked ? 5 : 6, user.id, pushes);
                return response;
            case "EnterRoom":
                room.present.add(user.id);
                return response;
            case "AddStory": {
                Long resourceId = request.getElement(3);
                if (resourceId == null || resources.complete(resourceId) == null) {
                    return error(ErrorExt.Type.not_found, "resource");
                }
                Story story = new Story();
                story.id = newId();
                story.roomId = room.id;
                story.userId = user.id;
                Number type = request.getElement(2);
                story.type = type.longValue();
                story.resourceId = resourceId;
                Long options = request.getElementSafe(4);
                story.reply = options != null && MaskUtil.isSetBit(1, options);
                stories.put(story.id, story);
                roomAction(room, 10, user.id, pushes);
                return set(response, 1, storyBean(story));
            }
            default:
                throw new IllegalArgumentException(name);
        }
    }

    private Room findRoom(String name) {
        for (Room room : rooms.values()) {
            if (room.name.equalsIgnoreCase(name.trim())) {
                return room;
            }
        }
        return null;
    }

    private Object updated(User user, CommandResponseBean response) {
        user.updated = System.currentTimeMillis();
        user.options = MaskUtil.setBit(UserOption.ProfileUpdated.bitNum, user.options);
        return set(response, 1, userBean(user));
    }

    private void notifyUser(long userId, long type, long originator, long reference1, List<Runnable> pushes) {
        Notification n = new Notification();
        n.id = newId();
        n.userId = userId;
        n.type = type;
        n.originator = originator;
        n.reference1 = reference1;
        notifications.add(n);
        NewNotificationRequestBean push = set(new NewNotificationRequestBean(), 1, notificationBean(n));
        pushTo(userId, push, pushes);
    }

    /**
     * Pushes a room action (3 joined, 4 left, 5 locked, 6 unlocked, 10 new story, 11 story deleted).
     * A join and a new story carry the push data the app's banner and notification show.
     */
    private void roomAction(Room room, long type, long originator, List<Runnable> pushes) {
        roomAction(room, type, originator, roomState(room), pushes);
    }

    private void roomAction(Room room, long type, long originator, RoomStateBean state, List<Runnable> pushes) {
        String name = users.get(originator).name;
        PushDataBean push = null;
        if (type == 3 || type == 10) {
            push = new PushDataBean();
            push.setCollapseKey((type == 3 ? "join-" : "story-") + room.id);
            push.setTitle(room.name);
            push.setMessage((name == null ? "A member" : name) + (type == 3 ? " joined the room" : " added a story"));
        }
        for (long id : room.participants.keySet()) {
            if (id != originator) {
                RoomActionBean action = set(new RoomActionBean(), 1, type, 2, state, 3, originator,
                        5, push, 6, name, 7, participant(room, originator), 8, 0L);
                pushTo(id, action, pushes);
            }
        }
    }

    private void pushTo(long userId, CommandBean bean, List<Runnable> pushes) {
        for (Link link : links) {
            if (Long.valueOf(userId).equals(keyUsers.get(link.authKeyId))) {
                pushes.add(() -> link.push(bean));
            }
        }
    }

    // scores

    /** Viewers of a story other than its author. */
    private static Set<Long> views(Story story) {
        Set<Long> views = new HashSet<>(story.viewers);
        views.remove(story.userId);
        return views;
    }

    /** One group of scores under the keys ScoresModel reads: "totalScores"... or, unprefixed, "scores"... */
    private static void scores(PMap<CloudObj, CloudObjLong> map, String prefix, long members, List<Story> list) {
        long adds = list.size(), replies = 0, views = 0;
        for (Story story : list) {
            replies += story.reply ? 1 : 0;
            views += views(story).size();
        }
        String[] names = {"Scores", "MemberScores", "MemberCount", "AddScores", "AddCount", "ReplyScores",
                "ReplyCount", "ViewScores", "ViewCount"};
        long[] values = {members * MEMBER_POINTS + adds * ADD_POINTS + replies * REPLY_POINTS + views * VIEW_POINTS,
                members * MEMBER_POINTS, members, adds * ADD_POINTS, adds, replies * REPLY_POINTS, replies,
                views * VIEW_POINTS, views};
        for (int i = 0; i < names.length; i++) {
            score(map, prefix.isEmpty() ? Character.toLowerCase(names[i].charAt(0)) + names[i].substring(1)
                    : prefix + names[i], values[i]);
        }
    }

    private static void score(PMap<CloudObj, CloudObjLong> map, String key, long value) {
        map.put(new CloudObjBinary(key.getBytes(StandardCharsets.UTF_8)), new CloudObjLong(value));
    }

    // beans

    static <T extends Tuple> T set(T bean, Object... indexValues) {
        for (int i = 0; i < indexValues.length; i += 2) {
            bean.setElement((Integer) indexValues[i], indexValues[i + 1]);
        }
        return bean;
    }

    private UserBean userBean(User u) {
        return set(new UserBean(), 1, u.id, 3, u.updated, 4, 0L, 7, u.name, 11, u.avatarId, 13, u.options, 17, u.stubId);
    }

    private RoomBean roomBean(Room room) {
        return set(new RoomBean(), 1, room.id, 3, room.updated, 4, room.name, 6, room.locked ? 0L : MaskUtil.getBitMask(1),
                7, room.owner, 8, CONFERENCE_SIZE);
    }

    private ParticipantBean participant(Room room, long userId) {
        return set(new ParticipantBean(), 2, room.id, 3, userId, 6, room.participants.getOrDefault(userId, 0L));
    }

    private RoomStateBean roomState(Room room) {
        PList<CloudObjLong> ids = new PList<>();
        for (long id : room.participants.keySet()) {
            ids.add(new CloudObjLong(id));
        }
        Story last = null;
        for (Story story : stories.values()) {
            if (story.roomId == room.id) {
                last = story;
            }
        }
        return set(new RoomStateBean(), 1, room.id, 2, (long) room.present.size(), 3, 0L,
                4, (long) room.participants.size(), 5, ids, 6, new PList<CloudObjLong>(),
                7, last == null ? null : storyBean(last));
    }

    private RoomParticipantBean roomParticipant(Room room, long userId) {
        return set(new RoomParticipantBean(), 1, roomBean(room), 2, participant(room, userId), 4, roomState(room));
    }

    private StoryBean storyBean(Story s) {
        return set(new StoryBean(), 1, s.id, 2, s.roomId, 3, s.userId, 4, s.created, 6, s.type, 7, s.resourceId);
    }

    private NotificationBean notificationBean(Notification n) {
        return set(new NotificationBean(), 1, n.id, 2, n.userId, 3, n.created, 4, n.type, 5, n.reference1,
                6, null, 8, n.originator);
    }
}
