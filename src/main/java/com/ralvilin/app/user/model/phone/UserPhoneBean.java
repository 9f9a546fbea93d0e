/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.phone;

import com.ralvilin.app.util.Bean;

public class UserPhoneBean extends Bean {

    public UserPhoneBean() {
        super(4, 3, 16, 1);
    }
}
