package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;

/**
 * Final state: closes the transport and ends the manager thread.
 */
class DisposedState extends ConnectorState {

    DisposedState(Connector connector) {
        super(IConnector.State.Disposed, connector);
    }

    @Override
    ConnectorState manageState() {
        disconnectTransport();
        return null;
    }

    @Override
    void dispose() {
        //do nothing
    }
}
