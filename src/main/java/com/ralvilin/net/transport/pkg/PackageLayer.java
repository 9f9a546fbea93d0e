/*
 * Keeps receive state across calls: a null packetBuffer means a header comes next, headerPending
 * means one header byte is held, and otherwise bytes fill packetBuffer at packetPointer. A chunk
 * holding parts of several packets is split by recursion, one packet per level.
 */
package com.ralvilin.net.transport.pkg;

import com.ralvilin.net.transport.AMiddleLayer;
import com.ralvilin.net.transport.ITransportLayer;
import com.ralvilin.util.Bits;

import java.io.IOException;

/**
 * PackageLayer arranges the two bytes packet size header.
 * Reassembles received fragments into whole packets.
 */
public class PackageLayer extends AMiddleLayer<byte[], byte[]> {
   
   private byte[] packetBuffer;
   private int packetPointer;
   private boolean headerPending;
   
   public PackageLayer(final ITransportLayer<byte[]> downLayer) {
      super(downLayer);
   }

   @Override
   public void sendPacket(final byte[] packet) throws IOException {
      // Lengths must stay below 65535 to fit the two-byte header.
      if (packet.length >= 65535) {
         throw new IllegalArgumentException("Max packet size limit reached : 65535/" + packet.length);
      }
      
      byte[] size = new byte[packet.length + 2];
      Bits.set(size, 0, packet.length, 2);
      System.arraycopy(packet, 0, size, 2, packet.length);
      
      downLayer.sendPacket(size);
   }

   @Override
   public void packetReceived(final byte[] data) {
      int index = 0;
      byte[] nextPacketBytes = null;
      if (packetBuffer == null) {
         if (data.length == 1) {
            // only the first header byte arrived; keep it until the second one comes
            nextPacketBytes = new byte[] {data[0], 0};
            packetBuffer = nextPacketBytes;
            headerPending = true;
            return;
         }
         
         index = 2;
         long size = Bits.get(data, 0, index);
         packetBuffer = new byte[(int)size];
         
      } else if (headerPending) {
         packetBuffer[1] = data[0];
         index = 1;
         headerPending = false;
         
         // The held byte and this one form the size; the body starts at data index 1.
         long size = Bits.get(packetBuffer, 0, 2);
         packetBuffer = new byte[(int)size];
         
      }
      
      // Takes only what the current packet still needs; e.g. a 7-byte chunk for a 3-byte packet
      // copies bytes 2 to 4 and leaves 2 bytes for the next header.
      int addSize = Math.min(packetBuffer.length - packetPointer, data.length - index);
      System.arraycopy(data, index, packetBuffer, packetPointer, addSize);
      index += addSize;
      packetPointer += addSize;
      
      Throwable ex = null;
      // A zero size delivers an empty array at once. reset runs even if the listener throws, so
      // the next bytes start a fresh header.
      if (packetPointer >= packetBuffer.length) {
         try {
            upListener.packetReceived(packetBuffer);
         } catch (Throwable e) {
            ex = e;
         } finally {
            this.reset();
         }
      }
      
      // Trailing bytes are handled before a listener error is rethrown, so they are not lost.
      if (index < data.length) {
         packetReceived(Bits.copyOfRange(data, index, data.length));
         
      }
      
      if (ex != null) {
         throw new RuntimeException(ex);
      }
   }

   @Override
   public void disconnected() {
      // Drops any partial packet so a later connection starts at a header.
      reset();
      upListener.disconnected();
   }

   private void reset() {
      packetBuffer = null;
      packetPointer = 0;
      headerPending = false;
   }
}
