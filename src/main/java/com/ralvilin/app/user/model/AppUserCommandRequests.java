/*
 * Declares the fifteen user command ids of module 3 as shared constants: phone checks and codes,
 * sign in and up, contacts, friends, user info, log out, updates, device token and code check. The
 * package-private constructor keeps new ids of this class inside the package.
 */
package com.ralvilin.app.user.model;

import com.ralvilin.app.model.request.CommandId;

/**
 * Command ids of module 3. The numbers in the module are this client's choice (1000 up, in the
 * order of the request bean numbers); every command is at version 1.
 */
public class AppUserCommandRequests extends CommandId {
    /**
     * Ids run consecutively from 1000 to 1014; two constants with the same number would carry the
     * same module and command number.
     */
    public static final CommandId PHONE_CHECK = new AppUserCommandRequests(1000, 1);
    public static final CommandId PHONE_SEND_CODE = new AppUserCommandRequests(1001, 1);
    public static final CommandId SIGN_IN = new AppUserCommandRequests(1002, 1);
    public static final CommandId SIGN_UP = new AppUserCommandRequests(1003, 1);
    public static final CommandId CONTACTS_IMPORT = new AppUserCommandRequests(1004, 1);
    public static final CommandId USERS_GET_INFO = new AppUserCommandRequests(1005, 1);
    public static final CommandId FRIENDS_GET = new AppUserCommandRequests(1006, 1);
    public static final CommandId ALL_USER_IDS_GET = new AppUserCommandRequests(1007, 1);
    public static final CommandId CONTACTS_GET = new AppUserCommandRequests(1008, 1);
    public static final CommandId CONTACTS_INVITE = new AppUserCommandRequests(1009, 1);
    public static final CommandId USER_LOG_OUT = new AppUserCommandRequests(1010, 1);
    public static final CommandId USER_UPDATE = new AppUserCommandRequests(1011, 1);
    public static final CommandId LOCALE_UPDATE = new AppUserCommandRequests(1012, 1);
    public static final CommandId DEVICE_TOKEN_SET = new AppUserCommandRequests(1013, 1);
    public static final CommandId CHECK_CODE = new AppUserCommandRequests(1014, 1);

    /**
     * Module 3 is fixed here, so every constant of this class belongs to it.
     */
    AppUserCommandRequests(int commandId, int version) {
        super(3, commandId, version);
    }
}
