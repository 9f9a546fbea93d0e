/*
 * Collects one instance of each notification bean type in a single shared array: the two model
 * beans first, then the confirm, get and set-count request and response pairs, then the
 * new-notification bean. Several response beans and NewNotificationRequestBean implement this
 * interface, which gives them no methods, only REGISTRY in scope.
 */
package com.ralvilin.app.notification;

import com.ralvilin.app.notification.model.notification.NotificationBean;
import com.ralvilin.app.notification.model.notification.NotificationsCountBean;
import com.ralvilin.app.notification.request.confirm.NotificationConfirmRequestBean;
import com.ralvilin.app.notification.request.confirm.NotificationConfirmResponseBean;
import com.ralvilin.app.notification.request.get.GetNotificationsRequestBean;
import com.ralvilin.app.notification.request.get.GetNotificationsResponseBean;
import com.ralvilin.app.notification.request.notify.NewNotificationRequestBean;
import com.ralvilin.app.notification.request.set.SetNotificationsCountRequestBean;
import com.ralvilin.app.notification.request.set.SetNotificationsCountResponseBean;
import com.ralvilin.app.util.Bean;

public interface AppNotificationBeanRegistry {

    /**
     * Interface fields are implicitly public static final, so this reference is fixed but its
     * slots and the beans in them are shared by every reader; a new notification bean type needs
     * an import and an entry here.
     */
    public static Bean[] REGISTRY = {

            new NotificationBean(),

            new NotificationsCountBean(),

            new NotificationConfirmRequestBean(),

            new NotificationConfirmResponseBean(),

            new GetNotificationsRequestBean(),

            new GetNotificationsResponseBean(),

            new SetNotificationsCountRequestBean(),

            new SetNotificationsCountResponseBean(),

            new NewNotificationRequestBean(),

    };
}
