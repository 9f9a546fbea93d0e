/*
 * Fans every connector event out to a singly linked chain of listeners. Each link calls its own
 * listener, then forwards the same event to the next link, so listeners run in the order they were
 * appended. An exception from a link's listener is caught in every handler except errorInternal;
 * it is reported to that same listener's errorInternal, and later links still get the event. Links
 * are appended at the tail with addChainListener.
 */
package com.ralvilin.net.client.util;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.io.IOException;

public final class ConnectorListenersChain implements IConnectorListener {
    private final IConnectorListener listener;
    /**
     * Next link in the chain; null marks the end.
     */
    private ConnectorListenersChain nextListener;

    public ConnectorListenersChain(IConnectorListener listener) {
        this.listener = listener;
    }

    /**
     * Walks to the tail recursively, holding each link's monitor in turn. A link must not be
     * appended twice: it would point back into the chain, and forwarding would then recurse
     * without end.
     */
    public void addChainListener(ConnectorListenersChain nextListener) {
        synchronized (this) {
            if (this.nextListener == null) {
                this.nextListener = nextListener;
            } else {
                this.nextListener.addChainListener(nextListener);
            }
        }
    }

    @Override
    public final void stateConnectorChanged(IConnector connector, IConnector.State state) {
        try {
            // The next link is called even if this listener failed, so one failing listener cannot
            // hide events from the rest.
            listener.stateConnectorChanged(connector, state);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.stateConnectorChanged(connector, state);
        }
    }

    @Override
    public void setServerEndpoints(IConnector connector, ISocketAddress[] addresses) {
        try {
            listener.setServerEndpoints(connector, addresses);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.setServerEndpoints(connector, addresses);
        }
    }

    @Override
    public void errorInternal(IConnector connector, Throwable cause) {
        // This call is not wrapped in a try, because errorInternal is where failures are reported.
        // An exception thrown here propagates to the caller, and later links do not receive the
        // event.
        listener.errorInternal(connector, cause);
        if (nextListener != null) {
            nextListener.errorInternal(connector, cause);
        }
    }

    @Override
    public void errorConnection(IConnector connector, IOException error) {
        try {
            listener.errorConnection(connector, error);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.errorConnection(connector, error);
        }
    }

    @Override
    public void errorListener(IConnector connector, Long commandId, Throwable cause) {
        try {
            listener.errorListener(connector, commandId, cause);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.errorListener(connector, commandId, cause);
        }
    }

    @Override
    public void closed(IConnector connector) {
        try {
            listener.closed(connector);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.closed(connector);
        }
    }

    @Override
    public void receiveRequest(IConnector connector, Command request) {
        try {
            listener.receiveRequest(connector, request);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.receiveRequest(connector, request);
        }
    }

    @Override
    public void receivedResponse(IConnector connector, long registered, Command response) {
        try {
            listener.receivedResponse(connector, registered, response);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.receivedResponse(connector, registered, response);
        }
    }

    @Override
    public void receivedResponseError(IConnector connector, long registered, Long requestId, Long commandId, Object data) {
        try {
            listener.receivedResponseError(connector, registered, requestId, commandId, data);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.receivedResponseError(connector, registered, requestId, commandId, data);
        }
    }

    @Override
    public void detectedResponseTimeout(IConnector connector, long registered, Long requestId, Long commandId) {
        try {
            listener.detectedResponseTimeout(connector, registered, requestId, commandId);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.detectedResponseTimeout(connector, registered, requestId, commandId);
        }
    }

    /**
     * A phantom event is a response whose request id had no pending record in the connector, such
     * as one that had already timed out.
     */
    @Override
    public void receivedPhantomResponse(IConnector connector, Command response) {
        try {
            listener.receivedPhantomResponse(connector, response);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.receivedPhantomResponse(connector, response);
        }
    }

    @Override
    public void receivedPhantomResponseError(IConnector connector, Long requestId, Long commandId, Object data) {
        try {
            listener.receivedPhantomResponseError(connector, requestId, commandId, data);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.receivedPhantomResponseError(connector, requestId, commandId, data);
        }
    }

    @Override
    public void sentCommand(IConnector connector, Command command) {
        try {
            listener.sentCommand(connector, command);
        } catch (Throwable e) {
            catchError(connector, e);
        }
        if (nextListener != null) {
            nextListener.sentCommand(connector, command);
        }
    }

    /**
     * Failures go back to the link's own listener, not down the chain. If errorInternal itself
     * throws, the exception leaves the calling handler and skips the later links.
     */
    private void catchError(IConnector connector, Throwable error) {
        listener.errorInternal(connector, error);
    }
}
