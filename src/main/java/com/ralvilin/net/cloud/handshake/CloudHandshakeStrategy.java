/*
 * Runs the client side of a connection handshake. sendHandshake builds a binary packet from the
 * client config and pushes it through every package layer in the transport chain, with encryption
 * switched off. receivedHandshake reads the server's reply status byte, fires the matching
 * listener callback and returns the connector's next state. Encryption is turned back on only when
 * the status is success. Because of this, sendHandshake must come before receivedHandshake.
 */
package com.ralvilin.net.cloud.handshake;

import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IConnectorConfig;
import com.ralvilin.net.client.IHandshakeStrategy;
import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.net.transport.command.Command;
import com.ralvilin.net.transport.encryption.EncryptionLayer;
import com.ralvilin.net.transport.pkg.PackageLayer;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.ralvilin.net.transport.socket.SocketAddress;
import com.ralvilin.util.Bits;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CloudHandshakeStrategy implements IHandshakeStrategy {

  private final IClientConfig clientConfig;
  private final IHandshakeListener listener;

  public CloudHandshakeStrategy(IClientConfig clientConfig, IHandshakeListener listener) {
    this.clientConfig = clientConfig;
    this.listener = listener;
  }

  public void sendHandshake(IConnector connector, ITransportLayer<Command> rootLayer, IConnectorConfig connectorConfig) throws IOException {
    byte[] data = createHandshakePacket(connector.getType());
    // Encryption is switched off first, so the handshake packet goes out unencrypted.
    turnEncryptionLayer(rootLayer, false);
    // Walks from the root layer down through getDownLayer. Every PackageLayer found on the way
    // sends the same packet.
    for (ITransportLayer<Command> layer = rootLayer; layer != null; layer = layer.getDownLayer()) {
      if ((Object) layer instanceof PackageLayer) {
        ((PackageLayer) (Object) layer).sendPacket(data);
      }
    }
  }

  public IConnector.State receivedHandshake(IConnector connector, ITransportLayer<Command> rootLayer, Command command) {
    // A reply whose command id is not 7 counts as unavailable. The connector keeps trying
    // (Connecting).
    if (command.getCommandId() != 7) {
      listener.unavailable(connector);
      return IConnector.State.Connecting;
    }

    byte[] data = (byte[])command.getData();
    // The first byte is the status. The bytes after it are a payload whose meaning depends on that
    // status.
    switch (data[0]) {
      case 0: // ok
        // Encryption is restored before any further traffic, so all later commands are encrypted.
        turnEncryptionLayer(rootLayer, true);
        // Bytes 1 to 8 hold the server time and bytes 9 to 16 the user id. A success reply must
        // therefore be at least 17 bytes long.
        long serverTime = Bits.get(data, 1, 8);
        long userId = Bits.get(data, 9, 8);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serverTime", serverTime);
        // A zero user id means there is none, so the "userId" key is left out of the map.
        if (userId != 0) {
          params.put("userId", userId);
        }
        listener.success(connector, params);
        return IConnector.State.Connected;
      case 1: // change server
        // Everything after the status byte is the encoded list of servers to move to.
        byte[] targetServerData = new byte[data.length - 1];
        System.arraycopy(data, 1, targetServerData, 0, targetServerData.length);
        ISocketAddress[] targetServers = SocketAddress.createSocketAddresses(targetServerData);
        listener.changeServer(connector, targetServers);
        return IConnector.State.Connecting;
      case 2: // wrong AuthKey
        listener.wrongAuthKey(connector);
        // Statuses 2 and 4 end the connector with Disposed instead of retrying.
        return IConnector.State.Disposed;
      case 4: // app version closed
        listener.appVersionClosed(connector);
        return IConnector.State.Disposed;
      // Status 3 and any other unlisted value land here and keep the connector in Connecting.
      default: // unavailable
        listener.unavailable(connector);
        return IConnector.State.Connecting;
    }
  }


  /**
   * Toggles every EncryptionLayer found down the chain, not just the first one.
   */
  void turnEncryptionLayer(ITransportLayer rootLayer, boolean on) {
    for (ITransportLayer layer = rootLayer; layer != null; layer = layer.getDownLayer()) {
      if (layer instanceof EncryptionLayer) {
        ((EncryptionLayer)layer).getEncryption().turnEncryption(on);
      }
    }
  }

  /**
   * Layout in bytes: 1 for the constant 3, 2 for the encryption version, 2 for the serialization
   * version, 1 for the constant 1, 1 for the connector type ordinal, 2 for the app commands
   * version, 8 for the auth key id, and 1 for the client version length. Those 18 fixed bytes are
   * followed by the version bytes and then the info bytes. For example, a 3-byte version and
   * 10-byte info give 31 bytes.
   */
  private byte[] createHandshakePacket(IConnector.Type connectorType) {
    // getBytes with no argument uses the platform default charset.
    byte[] clientVersion = clientConfig.getClientVersion().getBytes();
    byte[] clientInfo = clientConfig.getClientInfo();
    byte[] data = new byte[18 + clientVersion.length + clientInfo.length];

    int curIdx = 0;
    curIdx = setBits(data, curIdx, 1, 3);
    curIdx = setBits(data, curIdx, 2, clientConfig.getEncryptionLayerVersion());
    curIdx = setBits(data, curIdx, 2, clientConfig.getSerializationLayerVersion());
    curIdx = setBits(data, curIdx, 1, 1);
    curIdx = setBits(data, curIdx, 1, connectorType.ordinal());
    curIdx = setBits(data, curIdx, 2, clientConfig.getAppCommandsVersion());
    curIdx = setBits(data, curIdx, 8, clientConfig.getAuthKeyId());
    curIdx = setBits(data, curIdx, 1, clientVersion.length);
    System.arraycopy(clientVersion, 0, data, curIdx, clientVersion.length);
    // Client info has no length field of its own and runs to the end of the packet.
    System.arraycopy(clientInfo, 0, data, curIdx + clientVersion.length, clientInfo.length);

    return data;
  }

  /**
   * Writes the value with Bits.set and returns the next free offset, so successive calls chain
   * field after field.
   */
  private int setBits(byte[] data, int byteOffset, int byteLength, long value) {
    Bits.set(data, byteOffset, value, byteLength);
    return byteOffset + byteLength;
  }

}
