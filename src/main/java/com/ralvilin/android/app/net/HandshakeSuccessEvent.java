package com.ralvilin.android.app.net;

/**
 * The primary connector's handshake succeeded. userId is null when the server takes the client as
 * anonymous; serverTime is the server's clock in ms.
 */
public class HandshakeSuccessEvent {

	public final Long userId;
	public final long serverTime;

	public HandshakeSuccessEvent(final Long userId, final long serverTime) {
		this.userId = userId;
		this.serverTime = serverTime;
	}

	@Override
	public String toString() {
		return "HandshakeSuccessEvent:" + userId + "/" + serverTime;
	}
}
