/*
 * Wraps an IConnectorListener so that no callback can throw into the code that calls it. Each
 * method first returns at once when no listener was given. It then forwards the call inside a try
 * that catches Throwable, Errors included. Whatever is caught goes to the private error method,
 * which passes it to the wrapped listener's errorInternal. A second throw from errorInternal is
 * swallowed there, so each failure is reported at most once and never propagates.
 */
package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.io.IOException;

/**
 * Passes every call on to the wrapped listener (none when it is null). A throw from the listener
 * is handed to its errorInternal, and a throw from there is dropped, so the connector's threads
 * never see it.
 */
public class SafeConnectorListenerWrapper implements IConnectorListener {

    /**
     * May be null; every callback is then a no-op, errorInternal included.
     */
    private final IConnectorListener listener;

    public SafeConnectorListenerWrapper(IConnectorListener listener) {
        this.listener = listener;
    }

    /**
     * Only called after the null check, so listener is non-null here. The catch ends the chain: if
     * errorInternal itself throws, nothing more is reported.
     */
    private void error(IConnector connector, Throwable cause) {
        try {
            listener.errorInternal(connector, cause);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void stateConnectorChanged(IConnector connector, IConnector.State state) {
        if (listener == null) return;
        try {
            listener.stateConnectorChanged(connector, state);
        } catch (Throwable e) {
            // For example, a RuntimeException from stateConnectorChanged arrives at errorInternal
            // with this same connector, and the caller continues normally.
            error(connector, e);
        }
    }

    @Override
    public void setServerEndpoints(IConnector connector, ISocketAddress[] addresses) {
        if (listener == null) return;
        try {
            listener.setServerEndpoints(connector, addresses);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void errorInternal(IConnector connector, Throwable cause) {
        if (listener == null) return;
        // Calls error() directly rather than wrapping listener.errorInternal in try/catch.
        // Otherwise a throw from errorInternal would be reported to errorInternal again.
        error(connector, cause);
    }

    @Override
    public void errorConnection(IConnector connector, IOException e) {
        if (listener == null) return;
        try {
            listener.errorConnection(connector, e);
        } catch (Throwable t) {
            error(connector, t);
        }
    }

    @Override
    public void errorListener(IConnector connector, Long commandId, Throwable cause) {
        if (listener == null) return;
        try {
            // commandId is passed through unchanged and may be null, as with any boxed id here.
            listener.errorListener(connector, commandId, cause);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void closed(IConnector connector) {
        if (listener == null) return;
        try {
            listener.closed(connector);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void receiveRequest(IConnector connector, Command request) {
        if (listener == null) return;
        try {
            listener.receiveRequest(connector, request);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void receivedResponse(IConnector connector, long registered, Command response) {
        if (listener == null) return;
        try {
            listener.receivedResponse(connector, registered, response);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void receivedResponseError(IConnector connector, long registered, Long requestId, Long commandId, Object data) {
        if (listener == null) return;
        try {
            listener.receivedResponseError(connector, registered, requestId, commandId, data);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void detectedResponseTimeout(IConnector connector, long registered, Long requestId, Long commandId) {
        if (listener == null) return;
        try {
            // The registered time from the connector is handed on untouched; the wrapper neither
            // reads nor changes it.
            listener.detectedResponseTimeout(connector, registered, requestId, commandId);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void receivedPhantomResponse(IConnector connector, Command response) {
        if (listener == null) return;
        try {
            listener.receivedPhantomResponse(connector, response);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void receivedPhantomResponseError(IConnector connector, Long requestId, Long commandId, Object data) {
        if (listener == null) return;
        try {
            listener.receivedPhantomResponseError(connector, requestId, commandId, data);
        } catch (Throwable e) {
            error(connector, e);
        }
    }

    @Override
    public void sentCommand(IConnector connector, Command command) {
        if (listener == null) return;
        try {
            // This catch follows the same rule as every callback: the throw goes to errorInternal
            // and the send path continues.
            listener.sentCommand(connector, command);
        } catch (Throwable e) {
            error(connector, e);
        }
    }
}
