/*
 * Reply bean for log-out, adding no accessors to CommandResponseBean; number 201 follows the
 * request's 200.
 */
package com.ralvilin.app.user.model.request.user.logout;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class LogOutResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public LogOutResponseBean() {
        super(1, 3, 201, 1);
    }
}
