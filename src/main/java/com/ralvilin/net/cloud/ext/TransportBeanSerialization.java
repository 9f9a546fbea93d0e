/*
 * Converts any object to and from a CloudObj tree and turns that tree into bytes. pack sends the
 * object through the externalizer-aware converter, writes a marker byte 2, then writes the tree
 * with the stream serializer. unpack reads the first byte to choose a decoder: the stream
 * serializer for version 2, or the older bit-packed CloudObjSerialization for anything else. It
 * then converts the tree back into an object.
 */
package com.ralvilin.net.cloud.ext;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.converter.impl.StrictCloudObjConverterFactory;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorFactory;
import com.ralvilin.cloud.objs.externalizable.converter.ExtConverterFactory;
import com.ralvilin.net.cloud.transport.CloudObjSerialization;
import com.ralvilin.net.cloud.transport.CloudObjSerializationStrategy;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TransportBeanSerialization implements ISerializationStrategy<Object> {

  private final CloudObjSerialization serializationOld = new CloudObjSerialization();

  private final ExtConverterFactory converterFactory;

  public TransportBeanSerialization(CloudObjExternalizatorFactory externalizatorFactory) {
    converterFactory = new ExtConverterFactory(new StrictCloudObjConverterFactory(), externalizatorFactory);
  }

  @Override
  public byte[] pack(Object obj) throws CloudDecodeException, IOException {
    final CloudObj cloudObj = converterFactory.createToConverter().toCloudObj(null, obj);
    ByteArrayOutputStream result = new ByteArrayOutputStream(32);
    // This marker byte is what getVersion checks. Without it, unpack would hand the data to the
    // version-1 decoder.
    result.write(2);
    CloudObjSerializationStrategy.write(result, cloudObj);
    return result.toByteArray();
  }

  @Override
  public Object unpack(byte[] data) throws CloudDecodeException, IOException {
    // An empty array fails here with an index error, because the first byte is read before
    // anything else.
    switch (getVersion(data[0])) {
      case 1:
        // Version-1 data has no marker byte, so the whole array, including its first byte, goes to
        // the old decoder.
        return converterFactory.createFromConverter().fromCloudObj(null, serializationOld.unpack(data));
      case 2:
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        // Skips the marker byte so the stream reader starts at the tree itself.
        input.read();
        return converterFactory.createFromConverter().fromCloudObj(null, CloudObjSerializationStrategy.read(input));
    }
    throw new IllegalStateException("Can not detect serialization version: " + data[0]);
  }

  /**
   * Any first byte other than 2 maps to version 1. Old-format data that happens to start with the
   * byte 2 is therefore decoded as version 2.
   */
  private byte getVersion(byte firstDataByte) {
    switch (firstDataByte) {
      case 2:
        return 2;
      default:
        return 1;
    }
  }
}
