/*
 * Command identifiers whose constructor always passes 18 first to CommandId; SIGN_UP is command
 * 1000, version 1.
 */
package com.ralvilin.app.anonymous.model;

import com.ralvilin.app.model.request.CommandId;

public class AppAnonymousCommandRequests extends CommandId {
    public static final CommandId SIGN_UP = new AppAnonymousCommandRequests(1000, 1);

    AppAnonymousCommandRequests(int commandId, int version) {
        super(18, commandId, version);
    }
}
