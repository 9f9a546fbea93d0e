/*
 * Reconnect loop: it drops any existing transport, then tries to connect over and over. Each
 * failure is reported, with the configured retry interval slept between attempts. On success it
 * hands over to the handshake state unless a disconnect or dispose was requested.
 */
package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;

import java.io.IOException;

class ConnectingState extends ConnectorState {

    ConnectingState(Connector connector) {
        super(IConnector.State.Connecting, connector);
    }

    @Override
    ConnectorState manageState() {
        disconnectTransport();
        while (true) {
            try {
                connector.transport.connect(connector);
                // A disconnect or dispose asked for while connect blocked still wins.
                ConnectorState requested = waitChangeState(0);
                return requested != null ? requested : new HandshakeState(connector);
            } catch (IOException e) {
                connector.listener.errorConnection(connector, e);
            }
            ConnectorState state = waitChangeState(connector.config.getRetryConnectSleepTime());
            if (state != null) {
                return state;
            }
        }
    }

    @Override
    void connect() {
        //do nothing
    }

    @Override
    void disconnect() {
        notifyChangeState(new DisconnectedState(connector));
    }

    /**
     * Transport disconnect notices are ignored here; the connect loop decides what follows.
     */
    @Override
    void disconnected() {
        //do nothing
    }
}
