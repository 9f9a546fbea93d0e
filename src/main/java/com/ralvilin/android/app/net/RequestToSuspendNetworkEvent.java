package com.ralvilin.android.app.net;

/**
 * The app no longer needs the network; it sleeps after the sleep timeout.
 */
public class RequestToSuspendNetworkEvent {

	@Override
	public String toString() {
		return "RequestToSuspendNetworkEvent";
	}
}
