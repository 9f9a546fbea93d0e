/*
 * Reply bean for the locale update, with no accessors beyond what CommandResponseBean provides.
 */
package com.ralvilin.app.user.model.request.user.locale;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class UpdateLocaleResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public UpdateLocaleResponseBean() {
        super(1, 3, 206, 1);
    }
}
