package com.ralvilin.android.app.net;

/**
 * The network may be used: the server connection is (re)started.
 */
public class NetworkAvailableEvent {

	@Override
	public String toString() {
		return "NetworkAvailableEvent";
	}
}
