/*
 * Forwards each handshake callback unchanged to another IHandshakeListener, so a subclass can
 * override single calls and call super to keep the forwarding.
 */
package com.ralvilin.net.cloud.handshake;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.transport.socket.ISocketAddress;

import java.util.Map;

/**
 * Passes every call on to the wrapped listener; subclasses override the calls they add to.
 */
public class HandshakeListenerWrapper implements IHandshakeListener {

  /**
   * Must be non-null, because every method calls it without a check, unlike
   * SafeConnectorListenerWrapper.
   */
  private final IHandshakeListener listener;

  public HandshakeListenerWrapper(IHandshakeListener listener) {
    this.listener = listener;
  }

  @Override
  public void success(IConnector connector, Map<String, Object> params) {
    listener.success(connector, params);
  }

  @Override
  public void unavailable(IConnector connector) {
    listener.unavailable(connector);
  }

  @Override
  public void changeServer(IConnector connector, ISocketAddress[] targetServers) {
    // targetServers is forwarded as the same array reference.
    listener.changeServer(connector, targetServers);
  }

  @Override
  public void wrongAuthKey(IConnector connector) {
    listener.wrongAuthKey(connector);
  }

  @Override
  public void appVersionClosed(IConnector connector) {
    listener.appVersionClosed(connector);
  }
}
