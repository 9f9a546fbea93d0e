package com.ralvilin.android.app.net;

/**
 * The network is initialized: the server connection is being made.
 */
public class NetworkInitializedEvent {

	@Override
	public String toString() {
		return "NetworkInitializedEvent";
	}
}
