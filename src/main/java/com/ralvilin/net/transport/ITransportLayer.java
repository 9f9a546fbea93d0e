/*
 * One level of a layered connection stack carrying packets of type D. getDownLayer gives the layer
 * beneath, and the bottom layer returns null.
 */
package com.ralvilin.net.transport;

import java.io.IOException;

/**
 * @param <D> Packet type
 */
public interface ITransportLayer<D> {
   
   @SuppressWarnings("rawtypes")
   ITransportLayer getDownLayer();
   
   void connect(ITransportLayerListener<D> listener);

   void sendPacket(D packet) throws IOException;

   boolean isConnected();

   void disconnect() throws IOException;
}
