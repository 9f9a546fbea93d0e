/*
 * Reply bean for the confirm command, with no accessors; its third constructor argument, 129,
 * follows the request's 128.
 */
package com.ralvilin.app.notification.request.confirm;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.AppNotificationBeanRegistry;

public class NotificationConfirmResponseBean extends CommandResponseBean implements AppNotificationBeanRegistry {

    public NotificationConfirmResponseBean() {
        super(1, 8, 129, 1);
    }

}
