package com.ralvilin.net.client;

import com.ralvilin.net.transport.socket.ISocketLayerConfig;

/**
 * Timings of a connector, in milliseconds, and the handshake it runs on every new connection.
 */
public interface IConnectorConfig extends ISocketLayerConfig {

    long getCommandTimeout();

    long getCheckResponseListenersSleepTime();

    long getDataProcessingTimeout();

    long getRetryConnectSleepTime();

    long getHandshakeTimeout();

    IHandshakeStrategy getHandshakeStrategy();
}
