/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.request.contact.invite;

import com.ralvilin.app.util.Bean;

public class InviteContactBean extends Bean {

    public InviteContactBean() {
        super(1, 3, 122, 1);
    }
}
