/*
 * Ping payload with no accessors; only the base constructor runs.
 */
package com.ralvilin.videchat.model.request.room.ping;

import com.ralvilin.app.util.Bean;

/**
 * Данные для пинга.
 * 
 */
public class PingDataBean extends Bean {

	public PingDataBean() {
		super(2, 103, 12, 1);
	}

}
