/*
 * One user property: getKey reads element 1 as a String, and getValue returns element 2 untyped,
 * as Object.
 */
package com.ralvilin.videchat.model.request.user.property;

import com.ralvilin.app.util.Bean;

public class UserPropertyBean extends Bean{
    public UserPropertyBean() {
        super(2, 103, 11, 1);
    }

    public String getKey() {
        return getElement(1);
    }

    public Object getValue() {
        return getElement(2);
    }
}
