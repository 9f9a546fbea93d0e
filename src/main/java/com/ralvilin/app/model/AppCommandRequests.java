package com.ralvilin.app.model;

import com.ralvilin.app.model.request.CommandId;

/**
 * Command ids of module 1. The numbers in the module are this client's choice (1000 up, in the
 * order of the request bean numbers); every command is at version 1.
 */
public class AppCommandRequests extends CommandId {
    public static final CommandId CHECK_SERVER_AVAILABILITY = new AppCommandRequests(1000, 1);

    AppCommandRequests(int commandId, int version) {
        super(1, commandId, version);
    }
}
