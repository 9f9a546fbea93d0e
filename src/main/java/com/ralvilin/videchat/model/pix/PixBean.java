/*
 * A Bean that reads its element 1 back as a Long identifier through getId.
 */
package com.ralvilin.videchat.model.pix;

import com.ralvilin.app.util.Bean;

public class PixBean extends Bean {

	public PixBean() {
		super(5, 103, 19, 2);
	}

    public Long getId() {
        return (Long) getElement(1);
    }

}
