package com.ralvilin.app.notification;

import com.ralvilin.app.model.request.CommandId;

/**
 * Command ids of module 8. The numbers in the module are this client's choice (1000 up, in the
 * order of the request bean numbers); every command is at version 1.
 */
public class AppNotificationCommandRequests extends CommandId {
    public static final CommandId NOTIFICATION_CONFIRM = new AppNotificationCommandRequests(1000, 1);
    public static final CommandId NOTIFICATIONS_GET = new AppNotificationCommandRequests(1001, 1);
    public static final CommandId NOTIFICATION_NEW = new AppNotificationCommandRequests(1002, 1);
    public static final CommandId NOTIFICATIONS_COUNT_SET = new AppNotificationCommandRequests(1003, 1);

    AppNotificationCommandRequests(int commandId, int version) {
        super(8, commandId, version);
    }
}
