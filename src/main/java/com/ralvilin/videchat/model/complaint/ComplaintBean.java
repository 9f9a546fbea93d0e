/*
 * A Bean subclass with no accessors, defined only by the fixed values its constructor passes.
 */
package com.ralvilin.videchat.model.complaint;

import com.ralvilin.app.util.Bean;

public class ComplaintBean extends Bean {

    public ComplaintBean() {
        super(9, 103, 15, 1);
    }

}
