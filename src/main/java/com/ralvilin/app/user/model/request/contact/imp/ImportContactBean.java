/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.request.contact.imp;

import com.ralvilin.app.util.Bean;

public class ImportContactBean extends Bean {

    public ImportContactBean() {
        super(3, 3, 109, 1);
    }
}
