/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.contact;

import com.ralvilin.app.util.Bean;

public class PhoneBean extends Bean {

    public PhoneBean() {
        super(4, 3, 15, 1);
    }
}
