/*
 * Read-only key/value pair kept in a Bean, with the key as element 1 and the value as element 2,
 * each cast to String.
 */
package com.ralvilin.app.conf.model.property;

import com.ralvilin.app.util.Bean;

public class ConfPropertyBean extends Bean {

    public ConfPropertyBean() {
        super(2, 2, (short) 10, (short) 1);
    }

    public String getKey() {
        return (String)getElement(1);
    }

    public String getValue() {
        return (String)getElement(2);
    }

}
