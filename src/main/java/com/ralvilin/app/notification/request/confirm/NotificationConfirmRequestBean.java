/*
 * Builds the notification-confirm command request, which carries a single notification id in slot
 * 1 and names NotificationConfirmResponseBean as its reply type.
 */
package com.ralvilin.app.notification.request.confirm;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.AppNotificationCommandRequests;

public class NotificationConfirmRequestBean extends CommandRequestBean {

    public NotificationConfirmRequestBean() {
        // The third argument, 128, is one below the 129 that the matching response bean passes.
        super(AppNotificationCommandRequests.NOTIFICATION_CONFIRM, 1, 128, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new NotificationConfirmResponseBean();
    }

    public void setNotificationId(Long notificationId) {
        setElement(1, notificationId);
    }

    public Long getNotificationId() {
        return (Long) getElement(1);
    }

}
