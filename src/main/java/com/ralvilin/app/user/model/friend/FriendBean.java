/*
 * Bean subclass defined only by its fixed superclass constructor arguments.
 */
package com.ralvilin.app.user.model.friend;

import com.ralvilin.app.util.Bean;

public class FriendBean extends Bean {

    public FriendBean() {
        super(5, 3, 14, 1);
    }
}
