/*
 * ServerController posts this for every state change of a connector whose type is not Primary; the
 * state is stored and printed as given.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.net.client.IConnector;

/**
 * New state of a resource connector.
 */
public class ResourceConnectorStateChangedEvent {

	public final IConnector.State connectorState;

	public ResourceConnectorStateChangedEvent(final IConnector.State connectorState) {
		this.connectorState = connectorState;
	}

	@Override
	public String toString() {
		return "ResourceConnectorStateChangedEvent:" + connectorState;
	}
}
