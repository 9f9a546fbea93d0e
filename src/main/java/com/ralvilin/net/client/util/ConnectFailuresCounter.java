/*
 * Counts connection errors reported by a connector since it last reached Connected. The count
 * rises by one on each errorConnection call, which includes handshake send failures and handshake
 * timeouts, and returns to zero on each Connected state change. Every other callback is empty. A
 * caller can read the count at any time to see how many consecutive attempts have failed.
 */
package com.ralvilin.net.client.util;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.io.IOException;

/**
 * Counts connection errors since the connector was last Connected.
 */
public class ConnectFailuresCounter implements IConnectorListener {

    /**
     * Volatile so that a thread other than the connector's can read the latest value through the
     * getter.
     */
    private volatile int connectFailuresCount;

    public int getConnectFailuresCount() {
        return connectFailuresCount;
    }

    @Override
    public void stateConnectorChanged(IConnector connector, IConnector.State state) {
        if (state == IConnector.State.Connected) {
            // Only Connected resets the count; Disconnected or Disposed leave it as it was. For
            // example, three failures, then Connected, then one failure gives a count of 1.
            connectFailuresCount = 0;
        }
    }

    @Override
    public void errorConnection(IConnector connector, IOException error) {
        // Each call adds one, whatever the IOException is.
        connectFailuresCount++;
    }

    /**
     * The remaining callbacks have no bearing on the count.
     */
    @Override
    public void setServerEndpoints(IConnector connector, ISocketAddress[] addresses) {
    }

    @Override
    public void errorInternal(IConnector connector, Throwable cause) {
    }

    @Override
    public void errorListener(IConnector connector, Long commandId, Throwable cause) {
    }

    @Override
    public void closed(IConnector connector) {
    }

    @Override
    public void receiveRequest(IConnector connector, Command request) {
    }

    @Override
    public void receivedResponse(IConnector connector, long registered, Command response) {
    }

    @Override
    public void receivedResponseError(IConnector connector, long registered, Long requestId, Long commandId, Object data) {
    }

    @Override
    public void detectedResponseTimeout(IConnector connector, long registered, Long requestId, Long commandId) {
    }

    @Override
    public void receivedPhantomResponse(IConnector connector, Command response) {
    }

    @Override
    public void receivedPhantomResponseError(IConnector connector, Long requestId, Long commandId, Object data) {
    }

    @Override
    public void sentCommand(IConnector connector, Command command) {
    }
}
