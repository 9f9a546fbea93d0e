/*
 * Default socket and connector timings in milliseconds, plus the buffer size. getServerEndpoint
 * and getHandshakeStrategy stay abstract, so a concrete subclass must supply them.
 */
package com.ralvilin.net.client.impl;

import com.ralvilin.net.client.IConnectorConfig;

/**
 * Default timings (ms) and socket buffer size; subclasses give the endpoint and handshake and may
 * override any value.
 */
public abstract class AConnectorConfig implements IConnectorConfig {

    public AConnectorConfig() {
    }

    @Override
    public int getSocketBufferSize() {
        return 8192;
    }

    @Override
    public long getSocketConnectingTimeout() {
        return 5000;
    }

    @Override
    public long getSocketWriteTimeout() {
        return 10000;
    }

    @Override
    public long getSocketReadSleepTime() {
        return 10;
    }

    @Override
    public long getCommandTimeout() {
        return 30000;
    }

    @Override
    public long getCheckResponseListenersSleepTime() {
        return 500;
    }

    @Override
    public long getDataProcessingTimeout() {
        return 15000;
    }

    @Override
    public long getRetryConnectSleepTime() {
        // DisconnectedState waits this long for a requested state on each round, and keeps looping
        // until one arrives.
        return 1000;
    }

    @Override
    public long getHandshakeTimeout() {
        // HandshakeState waits this long for the server's answer, then reports "handshake timeout"
        // and moves to ConnectingState.
        return 5000;
    }
}
