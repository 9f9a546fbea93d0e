/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.contact;

import com.ralvilin.app.util.Bean;

public class ContactBean extends Bean {

    public ContactBean() {
        super(8, 3, 12, 1);
    }
}
