/*
 * Base for a layer stacked between an upper listener and a lower layer: the upper side calls it as
 * a layer, and the lower side calls it back as a listener. Subclasses supply only sendPacket and
 * packetReceived. Connection state, disconnect and error callbacks pass straight through.
 */
package com.ralvilin.net.transport;

import java.io.IOException;

public abstract class AMiddleLayer<UP_PACKET, PACKET> implements ITransportLayer<UP_PACKET>, ITransportLayerListener<PACKET> {
   
   protected final ITransportLayer<PACKET> downLayer;
   protected ITransportLayerListener<UP_PACKET> upListener;
   
   public AMiddleLayer(ITransportLayer<PACKET> downLayer) {
      this.downLayer = downLayer;
   }
   
   @Override
   @SuppressWarnings("rawtypes")
   public ITransportLayer getDownLayer() {
      return downLayer;
   }

   @Override
   public void connect(final ITransportLayerListener<UP_PACKET> upListener) {
      // Set before connecting below, since the lower layer may call back at once.
      this.upListener = upListener;
      downLayer.connect(this);
   }

   @Override
   public boolean isConnected() {
      return downLayer.isConnected();
   }

   @Override
   public void disconnect() throws IOException {
      downLayer.disconnect();
   }

   @Override
   public void disconnected() {
      upListener.disconnected();
   }

   @Override
   public void logError(Throwable e) {
      upListener.logError(e);
   }
}
