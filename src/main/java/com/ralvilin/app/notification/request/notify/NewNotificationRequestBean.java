/*
 * Wraps a new-notification command, a CommandBean rather than a CommandRequestBean, whose slot 1
 * holds a nested NotificationBean.
 */
package com.ralvilin.app.notification.request.notify;

import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.notification.AppNotificationBeanRegistry;
import com.ralvilin.app.notification.AppNotificationCommandRequests;
import com.ralvilin.app.notification.model.notification.NotificationBean;

public class NewNotificationRequestBean extends CommandBean implements AppNotificationBeanRegistry {

    public NewNotificationRequestBean() {
        super(AppNotificationCommandRequests.NOTIFICATION_NEW, 1, 140, 1);
    }

    /**
     * No setter is declared here; the cast throws ClassCastException if slot 1 holds anything but
     * a NotificationBean.
     */
    public NotificationBean getNotification() {
        return (NotificationBean) getElement(1);
    }
}
