/*
 * Settings the socket layer reads; AConnectorConfig supplies defaults for all of them except the
 * endpoint.
 */
package com.ralvilin.net.transport.socket;

/**
 * Socket settings; times in milliseconds.
 */
public interface ISocketLayerConfig {

   ISocketAddress getServerEndpoint();

   int getSocketBufferSize();

   long getSocketConnectingTimeout();

   long getSocketWriteTimeout();

   long getSocketReadSleepTime();
}
