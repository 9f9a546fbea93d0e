/*
 * ServerController posts this on the bus for every state change of a primary connector; the state
 * is stored and printed exactly as given.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.net.client.IConnector;

/**
 * New state of a primary connector.
 */
public class PrimaryConnectorStateChangedEvent {

	public final IConnector.State connectorState;

	public PrimaryConnectorStateChangedEvent(final IConnector.State connectorState) {
		this.connectorState = connectorState;
	}

	@Override
	public String toString() {
		return "PrimaryConnectorStateChangedEvent:" + connectorState;
	}
}
