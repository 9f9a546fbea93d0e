package com.ralvilin.app.avatar;

import com.ralvilin.app.model.request.CommandId;

/**
 * Command ids of module 7. The numbers in the module are this client's choice (1000 up, in the
 * order of the request bean numbers); every command is at version 1.
 */
public class AppAvatarCommandRequests extends CommandId {
    public static final CommandId AVATAR_CREATION_INIT = new AppAvatarCommandRequests(1000, 1);
    public static final CommandId AVATAR_CREATION_UPLOADED = new AppAvatarCommandRequests(1001, 1);
    public static final CommandId AVATAR_IMAGE_UPLOAD = new AppAvatarCommandRequests(1002, 1);
    public static final CommandId AVATAR_IMAGE_DOWNLOAD = new AppAvatarCommandRequests(1003, 1);

    AppAvatarCommandRequests(int commandId, int version) {
        super(7, commandId, version);
    }
}
