package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;
import com.ralvilin.net.transport.command.Command;

import java.io.IOException;

/**
 * One state of a connector. The manager thread runs manageState, which returns the next state;
 * the other methods are called by the connector under its state lock and ask for a change through
 * notifyChangeState. A requested Disposed state is final: later requests do not replace it.
 */
abstract class ConnectorState {
    final IConnector.State state;
    final Connector connector;
    private ConnectorState nextState;

    ConnectorState(IConnector.State state, Connector connector) {
        this.state = state;
        this.connector = connector;
    }

    abstract ConnectorState manageState();

    void connect() {
    }

    void disconnect() {
    }

    void disconnected() {
    }

    void dispose() {
        notifyChangeState(new DisposedState(connector));
    }

    void sendCommand(Command command, IResponseListener listener, long timeout) throws IOException {
        throw new IOException("not connected");
    }

    void commandReceived(Command command) {
        connector.listener.errorInternal(connector, new IllegalStateException("Connector " + connector.type + " in state " + state + " receive command: " + command));
    }

    /**
     * Returns the requested state, waiting up to timeout ms for one; null when none came.
     */
    synchronized ConnectorState waitChangeState(long timeout) {
        long deadline = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (nextState == null && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException ignore) {
            }
            left = deadline - System.currentTimeMillis();
        }
        return nextState;
    }

    synchronized void notifyChangeState(ConnectorState state) {
        if (!(nextState instanceof DisposedState)) {
            nextState = state;
        }
        notifyAll();
    }

    void disconnectTransport() {
        if (connector.transport.isConnected()) {
            try {
                connector.transport.disconnect();
            } catch (IOException ignore) {
            }
        }
    }
}
