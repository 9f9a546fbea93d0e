/*
 * Runs the connected phase of a connector. It tracks outstanding client requests by request id,
 * routes each incoming command to the matching response listener or to the connector listener, and
 * watches transport activity. manageState runs on the connector's manager thread, expiring overdue
 * requests and checking liveness. sendCommand and commandReceived arrive under the connector's
 * state lock, so the listener map has its own monitor because the manager thread touches it too.
 * Leaving this state for any reason times out every request still pending.
 */
package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.command.CommandType;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.ralvilin.net.transport.socket.SocketAddress;
import com.ralvilin.util.Bits;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class ConnectedState extends ConnectorState {
    /**
     * Pending tracked requests keyed by request id; each record is removed by a response, an error
     * response, expiry or state exit, whichever comes first.
     */
    private final Map<Long, ListenerRecord> responseListeners = new HashMap<>();
    /**
     * Time of the last received command. It is flipped negative once a probe has been sent for the
     * current silence, and the next received command stores a positive time again.
     */
    private final AtomicLong dataProcessingTime = new AtomicLong(System.currentTimeMillis());

    public ConnectedState(Connector connector) {
        super(IConnector.State.Connected, connector);
    }

    /**
     * Loops until the transport goes silent or a new state is requested. Either way, every pending
     * listener gets a timeout and the map is emptied.
     */
    @Override
    ConnectorState manageState() {
        while(true) {
            checkResponseListeners();
            if (!isLiveTransport()) {
                connector.listener.errorConnection(connector, new IOException("server not respond"));
                notifyAllAboutTimeout();
                return new ConnectingState(connector);
            }
            // Null means no state change was requested during the wait, so the loop polls again.
            ConnectorState state = waitChangeState(connector.config.getCheckResponseListenersSleepTime());
            if (state != null) {
                notifyAllAboutTimeout();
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

    @Override
    void disconnected() {
        notifyChangeState(new ConnectingState(connector));
    }

    @Override
    void sendCommand(Command command, IResponseListener listener, long timeout) throws IOException {
        // Only ClientRequest commands with a listener expect a reply; system and asynchronous
        // commands go out untracked.
        boolean tracked = command.getType() == CommandType.ClientRequest && listener != null;
        // The record is registered before sending so a fast reply always finds it; a failed send
        // removes it again, so the caller sees only the exception and never a later timeout.
        if (tracked) {
            synchronized (responseListeners) {
                responseListeners.put(command.getRequestId(), new ListenerRecord(command.getCommandId(), listener, timeout));
            }
        }
        try {
            connector.transport.sendPacket(command);
        } catch (IOException e) {
            if (tracked) {
                synchronized (responseListeners) {
                    responseListeners.remove(command.getRequestId());
                }
            }
            throw e;
        }
    }

    @Override
    void commandReceived(Command command) {
        // Any incoming command counts as activity and clears the probe marker by storing a
        // positive time.
        dataProcessingTime.set(System.currentTimeMillis());
        switch(command.getType()) {
            case ServerResponse:
                handleResponseCommand(command);
                break;
            case ServerErrorResponse:
                handleErrorResponseCommand(command);
                break;
            case ServerRequest:
                connector.listener.receiveRequest(connector, command);
                break;
            case System:
                handleSystemCommand(command);
                break;
            default:
                connector.listener.errorInternal(connector, new IllegalStateException("Connector " + connector.type + " receive wrong type command: " + command));
        }
    }

    private void handleSystemCommand(Command command) {
        // Id 0 is answered with id 1 carrying the same request id and data. Id 2 delivers a new
        // endpoint list and forces a reconnect. Id 13 reports closure. Other ids are ignored.
        switch (command.getCommandId().intValue()) {
            case 0:
                try {
                    connector.sendSystemCommand(command.getRequestId(), 1L, command.getData());
                } catch (IOException e) {
                    connector.listener.errorConnection(connector, e);
                }
                break;
            case 2:
                ISocketAddress[] addresses = SocketAddress.createSocketAddresses((byte[]) command.getData());
                connector.listener.setServerEndpoints(connector, addresses);
                notifyChangeState(new ConnectingState(connector));
                break;
            case 13:
                connector.listener.closed(connector);
        }
    }

    /**
     * The record is removed under the lock and the listener is called outside it. A response with
     * no record, already expired or never tracked, is reported as phantom.
     */
    void handleResponseCommand(Command command) {
        ListenerRecord lr;
        synchronized (responseListeners) {
            lr = responseListeners.remove(command.getRequestId());
        }
        if (lr == null) {
            connector.listener.receivedPhantomResponse(connector, command);
            return;
        }
        try {
            lr.listener.responseReceived(command.getRequestId(), command.getCommandId(), command.getData());
        } catch (Throwable e) {
            connector.listener.errorListener(connector, command.getCommandId(), e);
        }
        connector.listener.receivedResponse(connector, lr.registered, command);
    }

    void handleErrorResponseCommand(Command command) {
        Long requestId = command.getRequestId();
        Long commandId = command.getCommandId();
        Object data = command.getData();
        ListenerRecord lr;
        synchronized (responseListeners) {
            lr = responseListeners.remove(requestId);
        }
        if (lr == null) {
            connector.listener.receivedPhantomResponseError(connector, requestId, commandId, data);
            return;
        }
        try {
            lr.listener.errorReceived(requestId, commandId, data);
        } catch (Throwable e) {
            connector.listener.errorListener(connector, commandId, e);
        }
        connector.listener.receivedResponseError(connector, lr.registered, requestId, commandId, data);
    }

    private void notifyAllAboutTimeout() {
        synchronized (responseListeners) {
            notifyAboutTimeout(responseListeners);
            responseListeners.clear();
        }
    }

    private void notifyAboutTimeout(Map<Long, ListenerRecord> responseListeners) {
        for (Map.Entry<Long, ListenerRecord> listenerEntry : responseListeners.entrySet()) {
            notifyAboutTimeout(listenerEntry.getKey(), listenerEntry.getValue());
        }
    }

    private void notifyAboutTimeout(Long requestId, ListenerRecord lr) {
        Long commandId = lr.cid;
        try {
            lr.listener.timeout(requestId, commandId, lr.registered);
        } catch (Throwable e) {
            connector.listener.errorListener(connector, commandId, e);
        }
        connector.listener.detectedResponseTimeout(connector, lr.registered, requestId, commandId);
    }

    /**
     * Expired records are collected and removed under the lock, then notified outside it. Example:
     * timeout 5000 registered at 1000 gives deadline 6000; a check at 6001 expires it, and one at
     * 6000 does not.
     */
    private void checkResponseListeners() {
        if (responseListeners.isEmpty()) {
            return;
        }
        Map<Long, ListenerRecord> deadListeners = new HashMap<>();
        synchronized (responseListeners) {
             for (Map.Entry<Long, ListenerRecord> el : responseListeners.entrySet()) {
                 ListenerRecord lr = el.getValue();
                 if (System.currentTimeMillis() > lr.deadline) {
                     deadListeners.put(el.getKey(), lr);
                 }
             }
             for (Long rid : deadListeners.keySet()) {
                 responseListeners.remove(rid);
             }
        }
        notifyAboutTimeout(deadListeners);
    }

    /**
     * Example with dataProcessingTimeout 1000. Idle 800 is live. Idle 1500 with a positive stamp
     * flips it negative and sends one probe. Later checks see the negative stamp and send nothing.
     * Idle 2001 reports the transport dead. Math.abs measures idle time from a flipped stamp.
     */
    private boolean isLiveTransport() {
        long now = System.currentTimeMillis();
        long seen = dataProcessingTime.get();
        long idle = now - Math.abs(seen);
        long dataProcessingTimeout = connector.config.getDataProcessingTimeout();
        if (idle > 2 * dataProcessingTimeout) {
            return false;
        }
        // compareAndSet fails if a command arrived after the read, so no probe is sent when
        // activity has just resumed.
        if ((idle > dataProcessingTimeout) && (seen > 0) && dataProcessingTime.compareAndSet(seen, -seen)) {
            // The probe runs on its own thread, so the polling loop does not block on the send or
            // on the state lock.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null request id makes the connector draw a fresh id from its sequence.
                        connector.sendSystemCommand(null, 0L, Bits.set(new byte[8], 0, now, 8));
                    } catch (IOException e) {
                        connector.listener.errorConnection(connector, e);
                    }
                }
            }).start();
        }
        return true;
    }

    /**
     * One tracked request: its command id, its registration time as reported to listeners, and its
     * absolute deadline of registration plus timeout.
     */
    private class ListenerRecord {
        final Long cid;
        final long registered;
        final long deadline;
        final IResponseListener listener;

        ListenerRecord(Long cid, IResponseListener listener, long timeout) {
            this.cid = cid;
            this.registered = System.currentTimeMillis();
            this.deadline = this.registered + timeout;
            this.listener = listener;
        }
    }

}
