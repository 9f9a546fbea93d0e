/*
 * Stores an auth key record in the Bean element store, with a Long id in slot 1 and raw key bytes
 * in slot 2; each getter casts its slot back to that type.
 */
package com.ralvilin.app.user.model.authkey;

import com.ralvilin.app.util.Bean;

public class AuthKeyBean extends Bean {

    public AuthKeyBean() {
        super(10, 3, 10, 1);
    }

    public void setId(Long id) {
        setElement(1, id);
    }

    public Long getId() {
        return (Long) getElement(1);
    }


    public void setKey(byte[] key) {
        setElement(2, key);
    }

    public byte[] getKey() {
        return (byte[]) getElement(2);
    }
}
