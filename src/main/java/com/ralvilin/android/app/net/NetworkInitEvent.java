package com.ralvilin.android.app.net;

/**
 * Asks to initialize the network once an auth key is ready.
 */
public class NetworkInitEvent {

	@Override
	public String toString() {
		return "NetworkInitEvent";
	}
}
