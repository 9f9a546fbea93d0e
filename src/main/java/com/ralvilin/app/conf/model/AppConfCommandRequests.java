package com.ralvilin.app.conf.model;

import com.ralvilin.app.model.request.CommandId;

/**
 * Command ids of module 2. The numbers in the module are this client's choice (1000 up, in the
 * order of the request bean numbers); every command is at version 1.
 */
public class AppConfCommandRequests extends CommandId {
    public static final CommandId SUBSCRIBE_GET_CONFIGURATION = new AppConfCommandRequests(1000, 1);
    public static final CommandId CHANGE_CONFIGURATION = new AppConfCommandRequests(1001, 1);

    AppConfCommandRequests(int commandId, int version) {
        super(2, commandId, version);
    }
}
