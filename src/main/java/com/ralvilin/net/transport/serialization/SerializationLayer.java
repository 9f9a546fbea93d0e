/*
 * Maps each message to bytes with the strategy on the way down, and each received byte packet back
 * to one message on the way up.
 */
package com.ralvilin.net.transport.serialization;

import com.ralvilin.net.transport.AMiddleLayer;
import com.ralvilin.net.transport.ITransportLayer;

import java.io.IOException;

/**
 * Message marshalling through the given serialization strategy.
 * 
 * @param <T> - message type 
 */
public class SerializationLayer<T> extends AMiddleLayer<T, byte[]> {

	private final ISerializationStrategy<T> strategy;
	
	public SerializationLayer(final ITransportLayer<byte[]> downLayer,
	                          final ISerializationStrategy<T> strategy) {
	   super(downLayer);
	   this.strategy = strategy;
	}
	
	@Override
   public void sendPacket(final T message) throws IOException {
	   byte[] packet;
      try {
         packet = strategy.pack(message);
      } catch (Exception e) {
         throw new IOException(e);
      } 
	   downLayer.sendPacket(packet);
	}

	@Override
   public void packetReceived(final byte[] rawMessage) {
      T message;
      try {
         message = strategy.unpack(rawMessage);
         upListener.packetReceived(message);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
	}
}
