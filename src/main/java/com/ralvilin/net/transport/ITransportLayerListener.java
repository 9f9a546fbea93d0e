package com.ralvilin.net.transport;

/**
 * @param <D> Packet type
 */
public interface ITransportLayerListener<D> {

   void packetReceived(D packet);

   void disconnected();

   void logError(Throwable e);
}
