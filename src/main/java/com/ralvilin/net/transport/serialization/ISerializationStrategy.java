/*
 * Converts messages of type T to and from byte arrays; both directions may fail with a decode or
 * I/O exception.
 */
package com.ralvilin.net.transport.serialization;

import com.ralvilin.cloud.CloudDecodeException;

import java.io.IOException;

public interface ISerializationStrategy<T> {
   
   byte[] pack(T packet) throws CloudDecodeException, IOException;
   
   T unpack(byte[] message) throws CloudDecodeException, IOException;
}
