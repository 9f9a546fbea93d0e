/*
 * Receives the outcome of a handshake reply, with one method per server status. success gets a
 * parameter map, and changeServer gets the addresses to move to.
 */
package com.ralvilin.net.cloud.handshake;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.util.Map;

public interface IHandshakeListener {

  public void success(IConnector connector, Map<String, Object> params);

  public void unavailable(IConnector connector);
  public void changeServer(IConnector connector, ISocketAddress[] targetServers);
  public void wrongAuthKey(IConnector connector);
  public void appVersionClosed(IConnector connector);
}
