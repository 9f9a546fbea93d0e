/*
 * Reply bean for the set-count command with no accessors, built with the same leading 1, 8
 * arguments as the other notification responses.
 */
package com.ralvilin.app.notification.request.set;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.notification.AppNotificationBeanRegistry;

public class SetNotificationsCountResponseBean extends CommandResponseBean implements AppNotificationBeanRegistry {

    public SetNotificationsCountResponseBean() {
        super(1, 8, 152, 1);
    }
}
