/*
 * Bean subtype that only fixes its four superclass constructor arguments.
 */
package com.ralvilin.app.anonymous.model.uid;

import com.ralvilin.app.util.Bean;

public class PhoneUidBean extends Bean {
    public PhoneUidBean() {
        super(3, 18, 1, 1);
    }
}
