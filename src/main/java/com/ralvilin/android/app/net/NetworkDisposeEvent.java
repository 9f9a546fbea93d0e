package com.ralvilin.android.app.net;

/**
 * Drops the server connection for good; a new NetworkInitEvent builds a new one.
 */
public class NetworkDisposeEvent {

	@Override
	public String toString() {
		return "NetworkDisposeEvent";
	}
}
