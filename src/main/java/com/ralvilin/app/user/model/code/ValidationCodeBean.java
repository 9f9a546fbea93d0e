/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.code;

import com.ralvilin.app.util.Bean;

public class ValidationCodeBean extends Bean {

    public ValidationCodeBean() {
        super(5, 3, 13, 1);
    }
}
