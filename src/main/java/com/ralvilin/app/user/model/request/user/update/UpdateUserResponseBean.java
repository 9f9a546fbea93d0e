/*
 * Reply bean for the user update, with no accessors of its own; number 204 follows the request's
 * 203.
 */
package com.ralvilin.app.user.model.request.user.update;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class UpdateUserResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public UpdateUserResponseBean() {
        super(1, 3, 204, 1);
    }
}
