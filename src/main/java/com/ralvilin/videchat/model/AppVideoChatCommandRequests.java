/*
 * Defines the command identifiers of the video chat requests as static constants. Each one is
 * built by create, which puts the shared first argument 103 in front of the command number and
 * version.
 */
package com.ralvilin.videchat.model;

import com.ralvilin.app.model.request.CommandId;

/**
 * Contains only constants and one private factory method. Callers use the fields directly and
 * never create an instance.
 */
public class AppVideoChatCommandRequests {
    /**
     * Every constant uses version 1. For example, FIND_ROOM becomes new CommandId(103, 1010, 1).
     * The numbers are not contiguous: 1023 to 1031, 1057 to 1059 and 1062 to 1069 are not used.
     */
    public static final CommandId FIND_ROOM = create(1010, 1);
    public static final CommandId CREATE_ROOM = create(1011, 1);
    public static final CommandId JOIN_TO_ROOM = create(1012, 1);
    public static final CommandId GET_USER_ROOMS = create(1013, 1);
    public static final CommandId LEAVE_ROOM = create(1014, 1);
    public static final CommandId GET_USER_ONLINE_ROOMS = create(1015, 1);
    public static final CommandId GET_USER_PROPERTIES = create(1016, 1);
    public static final CommandId LOCK_ROOM = create(1017, 1);
    public static final CommandId JOIN_TO_ROOM_BY_NAME = create(1018, 1);
    public static final CommandId UPDATE_USER_PROFILE = create(1019, 1);
    public static final CommandId CONNECT_TO_ROOM = create(1020, 1);
    public static final CommandId PING_TO_ROOM = create(1021, 1);
    public static final CommandId ENTER_ROOM = create(1022, 1);
    public static final CommandId NEW_SCORES_TO_CLIENT = create(1032, 1);
    public static final CommandId CONFERENCE_ACTION_TO_SERVER = create(1033, 1);
    public static final CommandId CONFERENCE_ACTION_TO_CLIENT = create(1034, 1);
    public static final CommandId ROOM_ACTION_TO_CLIENT = create(1035, 1);
    public static final CommandId FRIEND_ONLINE_TO_CLIENT = create(1036, 1);
    public static final CommandId GET_PEOPLE_YOU_MAY_KNOWN = create(1037, 1);
    public static final CommandId ADD_FRIEND_TO_ROOMS = create(1038, 1);
    public static final CommandId COMPLAINT = create(1039, 1);
    public static final CommandId ACCEPT_EULA = create(1040, 1);
    public static final CommandId GET_USER_COMPLAINTS = create(1041, 1);
    public static final CommandId CREATE_USER_BLOCK = create(1042, 1);
    public static final CommandId CHECK_USER_BLOCK = create(1043, 1);
    public static final CommandId GET_ROOM_INFO = create(1044, 1);
    public static final CommandId MODERATE_PARTICIPANT = create(1045, 1);
    public static final CommandId SET_AVATAR_STUB = create(1046, 1);
    public static final CommandId GAME_STARTED = create(1047, 1);
    public static final CommandId PIX_CREATION_INIT = create(1048, 1);
    public static final CommandId PIX_CREATION_UPLOADED = create(1049, 1);
    /**
     * Nothing here checks that the numbers are unique. A new constant must pick a cid that is not
     * already in use in this class.
     */
    public static final CommandId PIX_IMAGE_UPLOAD = create(1050, 1);
    public static final CommandId PIX_IMAGE_DOWNLOAD = create(1051, 1);
    public static final CommandId ADD_STORY = create(1052, 1);
    public static final CommandId DELETE_STORY = create(1053, 1);
    public static final CommandId REPORT_STORY = create(1054, 1);
    public static final CommandId VIEW_STORY = create(1055, 1);
    public static final CommandId GET_STORY_RESOURCE_URL = create(1056, 1);
    public static final CommandId PIX_VIDEO_UPLOAD = create(1060, 1);
    public static final CommandId PIX_VIDEO_DOWNLOAD = create(1061, 1);
    public static final CommandId GET_ROOM_SCORES = create(1070, 1);

    /**
     * create reads no static fields, so it is safe to call from these static field initializers
     * whatever their order. Only cid and version vary between calls; 103 is the same for every
     * command.
     */
    private static CommandId create(int cid, int version) {
        return new CommandId(103, cid, version);
    }
}
