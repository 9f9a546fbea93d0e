/*
 * Declares a bean with no accessors, told apart only by its constructor arguments.
 */
package com.ralvilin.app.notification.model.notification;

import com.ralvilin.app.util.Bean;

public class NotificationsCountBean extends Bean {

    public NotificationsCountBean() {
        super(3, 8, 21, 1);
    }

}
