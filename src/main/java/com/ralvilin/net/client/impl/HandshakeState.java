package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.transport.command.Command;

import java.io.IOException;

/**
 * Handshake state: sends the handshake on the fresh transport and turns the server's answer into
 * the next state. With no answer within the handshake timeout the connector reconnects.
 */
class HandshakeState extends ConnectorState {

    /**
     * Declared for ConnectingState, whose catch also takes the IOException the socket layer throws
     * unchecked from connect. The handshake is sent from manageState, once this state is current,
     * so the server's answer can't reach the previous state.
     */
    HandshakeState(Connector connector) throws IOException {
        super(IConnector.State.Handshake, connector);
    }

    @Override
    ConnectorState manageState() {
        try {
            connector.config.getHandshakeStrategy().sendHandshake(connector, connector.transport, connector.config);
        } catch (IOException e) {
            connector.listener.errorConnection(connector, e);
            ConnectorState next = waitChangeState(0);
            if (next != null) {
                return next;
            }
            return new ConnectingState(connector);
        }
        ConnectorState state = waitChangeState(connector.config.getHandshakeTimeout());
        if (state != null) {
            return state;
        }
        connector.listener.errorConnection(connector, new IOException("handshake timeout"));
        return new ConnectingState(connector);
    }

    @Override
    void disconnect() {
        notifyChangeState(new DisconnectedState(connector));
    }

    @Override
    void disconnected() {
        notifyChangeState(new ConnectingState(connector));
    }

    /**
     * Runs on the transport's thread, so the strategy has switched encryption before the next
     * packet is read. A command that comes after the answer goes to the state chosen by it.
     */
    @Override
    void commandReceived(Command command) {
        ConnectorState next = waitChangeState(0);
        if (next != null) {
            next.commandReceived(command);
            return;
        }
        IConnector.State result = connector.config.getHandshakeStrategy().receivedHandshake(connector, connector.transport, command);
        switch (result) {
            case Connected:
                notifyChangeState(new ConnectedState(connector));
                break;
            case Disposed:
                notifyChangeState(new DisposedState(connector));
                break;
            default:
                notifyChangeState(new ConnectingState(connector));
        }
    }
}
