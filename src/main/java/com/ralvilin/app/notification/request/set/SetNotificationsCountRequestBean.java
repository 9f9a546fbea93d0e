/*
 * Builds the set-notifications-count command request; createResponseBean hands back a new
 * SetNotificationsCountResponseBean, whose third constructor argument, 152, follows this request's
 * 151.
 */
package com.ralvilin.app.notification.request.set;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.AppNotificationCommandRequests;

public class SetNotificationsCountRequestBean extends CommandRequestBean {

    public SetNotificationsCountRequestBean() {
        super(AppNotificationCommandRequests.NOTIFICATIONS_COUNT_SET, 1, 151, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SetNotificationsCountResponseBean();
    }
}
