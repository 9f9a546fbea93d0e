/*
 * A Bean subclass with no accessors; it only passes fixed constructor values to Bean.
 */
package com.ralvilin.videchat.model.block;

import com.ralvilin.app.util.Bean;

public class UserBlockBean extends Bean {

    public UserBlockBean() {
        super(4, 103, 16, 1);
    }

}
