package com.ralvilin.android.app.net;

/**
 * The server has closed this app version.
 */
public class AppVersionWrongEvent {

	@Override
	public String toString() {
		return "AppVersionWrongEvent";
	}
}
