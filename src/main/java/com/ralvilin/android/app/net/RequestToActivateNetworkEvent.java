package com.ralvilin.android.app.net;

/**
 * Asks to keep the network up (the app is in use).
 */
public class RequestToActivateNetworkEvent {

	@Override
	public String toString() {
		return "RequestToActivateNetworkEvent";
	}
}
