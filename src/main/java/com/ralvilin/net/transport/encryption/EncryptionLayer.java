/*
 * Sits between a byte-packet layer below and a listener above, applying the IEncryption to each
 * packet in both directions.
 */
package com.ralvilin.net.transport.encryption;

import com.ralvilin.net.transport.AMiddleLayer;
import com.ralvilin.net.transport.ITransportLayer;

import java.io.IOException;

/**
 * Encodes every packet going down and decodes every packet coming up.
 */
public class EncryptionLayer extends AMiddleLayer<byte[], byte[]> {

   private final IEncryption encryption;

   public EncryptionLayer(final ITransportLayer<byte[]> downLayer, final IEncryption encryption) {
      super(downLayer);
      this.encryption = encryption;
   }

   public IEncryption getEncryption() {
      return encryption;
   }

   @Override
   public void sendPacket(final byte[] packet) throws IOException {
      // Encoding happens before the handoff, so the lower layer only ever sees encoded bytes. A
      // throw from encode stops the send.
      downLayer.sendPacket(encryption.encode(packet));
   }

   @Override
   public void packetReceived(final byte[] packet) {
      // Decodes with the same IEncryption used for sending, then passes the plain bytes up to the
      // upper listener.
      upListener.packetReceived(encryption.decode(packet));
   }
}
