/*
 * Callbacks through which a connector reports its state, its errors and each command it sends or
 * receives. SafeConnectorListenerWrapper can wrap an implementation so that a throw from any
 * callback goes to errorInternal instead of reaching the caller. ConnectFailuresCounter is one
 * implementation, and it uses only state changes and connection errors.
 */
package com.ralvilin.net.client;

import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.io.IOException;

/**
 * Everything a connector reports: state changes, errors and command traffic.
 */
public interface IConnectorListener {

    /**
     * ConnectFailuresCounter resets its count to zero when this reports Connected.
     */
    void stateConnectorChanged(IConnector connector, IConnector.State state);

    void setServerEndpoints(IConnector connector, ISocketAddress[] addresses);

    /**
     * SafeConnectorListenerWrapper also sends here whatever the other callbacks throw.
     */
    void errorInternal(IConnector connector, Throwable cause);

    /**
     * HandshakeState reports here a failed handshake send and a "handshake timeout".
     */
    void errorConnection(IConnector connector, IOException error);

    void errorListener(IConnector connector, Long commandId, Throwable cause);

    void closed(IConnector connector);

    void receiveRequest(IConnector connector, Command request);

    void receivedResponse(IConnector connector, long registered, Command response);

    void receivedResponseError(IConnector connector, long registered, Long requestId, Long commandId, Object data);

    void detectedResponseTimeout(IConnector connector, long registered, Long requestId, Long commandId);

    void receivedPhantomResponse(IConnector connector, Command response);

    void receivedPhantomResponseError(IConnector connector, Long requestId, Long commandId, Object data);

    void sentCommand(IConnector connector, Command command);
}
