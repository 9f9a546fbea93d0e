package com.ralvilin.net.cloud.handshake;

/**
 * What the client tells the server in the handshake, and the key that encrypts the link after it.
 */
public interface IClientConfig {

  String getClientVersion();

  short getAppCommandsVersion();

  short getEncryptionLayerVersion();

  short getSerializationLayerVersion();

  long getAuthKeyId();

  byte[] getAuthKey();

  byte[] getClientInfo();
}
