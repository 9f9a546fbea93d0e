package com.ralvilin.android.app.net;

/**
 * The network sleeps: the server connection is closed until it is available again.
 */
public class NetworkDownEvent {

	@Override
	public String toString() {
		return "NetworkDownEvent";
	}
}
