/*
 * Builds the get-notifications command request, which has no accessors of its own; each call to
 * createResponseBean returns a new GetNotificationsResponseBean for the reply.
 */
package com.ralvilin.app.notification.request.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.AppNotificationCommandRequests;

public class GetNotificationsRequestBean extends CommandRequestBean {

    public GetNotificationsRequestBean() {
        super(AppNotificationCommandRequests.NOTIFICATIONS_GET, 1, 133, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new GetNotificationsResponseBean();
    }

}
