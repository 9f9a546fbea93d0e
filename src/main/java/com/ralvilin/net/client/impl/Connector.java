/*
 * Client connector built as a state machine. The current ConnectorState handles public calls,
 * outgoing sends and transport callbacks. A dedicated manager thread runs that state's manageState
 * loop and installs whatever state it returns. Every public method and transport callback
 * delegates under stateLock, and the manager swaps states under the same lock, so no delegated
 * call runs while the state is being replaced. User and system commands draw request ids from one
 * shared counter.
 */
package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorConfig;
import com.ralvilin.net.client.IConnectorListener;
import com.ralvilin.net.client.IResponseListener;
import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.ITransportLayerListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.command.CommandType;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class Connector implements IConnector, ITransportLayerListener<Command> {
    /**
     * Starts at 0 and is pre-incremented, so the first id issued is 1.
     */
    private final AtomicLong requestIdSequence = new AtomicLong(0L);
    private final Object stateLock = new Object();

    protected final Type type;
    protected final IConnectorConfig config;
    protected final IConnectorListener listener;
    protected final ITransportLayer<Command> transport;
    /**
     * Volatile so getState reads it without the lock; after construction only the manager thread
     * writes it.
     */
    protected volatile ConnectorState connectorState = null;

    public Connector(Type type, IConnectorConfig config, ITransportLayer<Command> transport, IConnectorListener listener) {
        this.type = type;
        this.config = config;
        this.listener = new SafeConnectorListenerWrapper(listener);
        this.transport = transport;
        connectorState = new DisconnectedState(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Blocks until the state decides what comes next. Null ends the thread,
                        // and a thrown error is reported before the same state is run again.
                        ConnectorState state = connectorState.manageState();
                        if (state == null) {
                            break;
                        }
                        synchronized (stateLock) {
                            connectorState = state;
                        }
                        Connector.this.listener.stateConnectorChanged(Connector.this, connectorState.state);
                    } catch (Throwable e) {
                        Connector.this.listener.errorInternal(Connector.this, e);
                    }
                }
            }
        }, "Manager@" + this).start();
    }

    @Override
    public final Type getType() {
        return type;
    }

    @Override
    public final State getState() {
        return connectorState.state;
    }

    @Override
    public void connect() {
        synchronized (stateLock) {
            connectorState.connect();
        }
    }

    @Override
    public void disconnect() {
        synchronized (stateLock) {
            connectorState.disconnect();
        }
    }

    @Override
    public final void dispose() {
        synchronized (stateLock) {
            connectorState.dispose();
        }
    }

    @Override
    public Long sendRequest(Long cid, Object data, IResponseListener listener) throws IOException {
        return sendRequest(cid, data, listener, config.getCommandTimeout());
    }

    public Long sendRequest(Long cid, Object data, IResponseListener listener, long timeout) throws IOException {
        Long requestId = requestIdSequence.incrementAndGet();
        // Without a listener the request goes out as ClientAsynchRequest, which the connected
        // state does not track, so it gets no response or timeout callback there.
        CommandType type = (listener == null) ? CommandType.ClientAsynchRequest : CommandType.ClientRequest;
        Command command = new Command(type, requestId, cid, data);
        synchronized (stateLock) {
            connectorState.sendCommand(command, listener, timeout);
        }
        // sentCommand fires only after the state accepted the send; an IOException skips it and
        // reaches the caller.
        this.listener.sentCommand(this, command);
        return requestId;
    }

    void sendSystemCommand(Long requestId, Long commandId, Object data) throws IOException {
        // Replies reuse the peer's request id; probes pass null and take a fresh id from the
        // shared sequence.
        Long id = requestId == null ? requestIdSequence.incrementAndGet() : requestId;
        Command command = new Command(CommandType.System, id, commandId, data);
        synchronized (stateLock) {
            connectorState.sendCommand(command, null, 0);
        }
        listener.sentCommand(this, command);
    }

    @Override
    public void packetReceived(Command packet) {
        synchronized (stateLock) {
            connectorState.commandReceived(packet);
        }
    }

    @Override
    public void disconnected() {
        synchronized (stateLock) {
            connectorState.disconnected();
        }
    }

    @Override
    public void logError(Throwable cause) {
        listener.errorInternal(this, cause);
    }

    @Override
    public String toString() {
        return getType().toString() + "Connector";
    }
}
