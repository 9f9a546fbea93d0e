/*
 * Bean whose element 1 is read back as a Long id.
 */
package com.ralvilin.app.avatar.model.avatar;

import com.ralvilin.app.util.Bean;

public class AvatarBean extends Bean {
    public AvatarBean() {
        super(6, 7, 1, 3);
    }

    public Long getId() {
        return (Long) getElement(1);
    }
}
