/*
 * Mutable localization entry with a String key in element 1 and a String value in element 2. It
 * has a matching setter and getter for each, over the Bean element store.
 */
package com.ralvilin.app.locale.model.property;

import com.ralvilin.app.util.Bean;

public class LocaleKeyBean extends Bean {

    public LocaleKeyBean() {
        super(2, 4, (short) 10, (short)1);
    }

    public void setKey(String key) {
        setElement(1, key);
    }

    public String getKey() {
        return (String)getElement(1);
    }

    public void setValue(String value) {
        setElement(2, value);
    }

    public String getValue() {
        return (String)getElement(2);
    }
}
