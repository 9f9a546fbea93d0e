package com.ralvilin.app.locale.model;

import com.ralvilin.app.model.request.CommandId;

/**
 * Command ids of module 4. The numbers in the module are this client's choice (1000 up, in the
 * order of the request bean numbers); every command is at version 1.
 */
public class AppLocaleCommandRequests extends CommandId {
    public static final CommandId SUBSCRIBE_GET_LOCALIZATION = new AppLocaleCommandRequests(1000, 1);
    public static final CommandId CHANGE_LOCALIZATION = new AppLocaleCommandRequests(1001, 1);

    AppLocaleCommandRequests(int commandId, int version) {
        super(4, commandId, version);
    }
}
