package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;

/**
 * Idle state: the transport is closed until connect or dispose is asked for.
 */
class DisconnectedState extends ConnectorState {

    DisconnectedState(Connector connector) {
        super(IConnector.State.Disconnected, connector);
    }

    @Override
    ConnectorState manageState() {
        disconnectTransport();
        ConnectorState state;
        do {
            state = waitChangeState(connector.config.getRetryConnectSleepTime());
        } while (state == null);
        return state;
    }

    @Override
    void connect() {
        notifyChangeState(new ConnectingState(connector));
    }
}
