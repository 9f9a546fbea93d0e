package com.ralvilin.android.app.net;

/**
 * Wakes the network, then reposts the wrapped event.
 */
public class NetworkUpEvent {

	public final Object wrappedEvent;

	public NetworkUpEvent(final Object wrappedEvent) {
		this.wrappedEvent = wrappedEvent;
	}

	@Override
	public String toString() {
		return "NetworkUpEvent:" + wrappedEvent;
	}
}
