/*
 * Reply to the get-notifications request, exposing the notification list stored in slot 1.
 */
package com.ralvilin.app.notification.request.get;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.AppNotificationBeanRegistry;
import com.ralvilin.app.notification.model.notification.NotificationBean;
import com.ralvilin.app.util.PList;

public class GetNotificationsResponseBean extends CommandResponseBean implements AppNotificationBeanRegistry {

    public GetNotificationsResponseBean() {
        super(1, 8, 134, 1);
    }

    /**
     * The cast is unchecked because of erasure, so a list holding other element types fails only
     * when an element is read as NotificationBean.
     */
    public PList<NotificationBean> getNotifications() {
        return (PList<NotificationBean>) getElement(1);
    }
}
