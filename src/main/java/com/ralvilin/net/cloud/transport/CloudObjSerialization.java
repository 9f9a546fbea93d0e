/*
 * Encodes CloudObj trees into a bit-packed format and decodes them back. Each value starts with a
 * preamble byte: its low four bits are a type id and its top two bits give the byte size of a
 * length descriptor (LD), which holds the payload length in bits. Booleans take one bit and
 * numbers take only their significant bits, so values are not byte-aligned. Collections are
 * written by serializing their children into a scratch stream and prefixing the total bit count.
 * read and readList recurse on decode, with readList counting consumed bits to know where a
 * collection ends.
 */
package com.ralvilin.net.cloud.transport;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjBoolean;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjString;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;
import com.ralvilin.net.transport.serialization.impl.BitArrayInputStream;
import com.ralvilin.net.transport.serialization.impl.BitArrayOutputStream;
import com.ralvilin.util.Bits;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CloudObjSerialization implements ISerializationStrategy<CloudObj> {

  /**
   * Shared result for numbers written with no payload, which is how zero is encoded.
   */
  private static final CloudObjLong ZERO = new CloudObjLong(0);

  public byte[] pack(CloudObj cloudObj) throws CloudDecodeException, IOException {
    BitArrayOutputStream output = new BitArrayOutputStream();
    write(output, cloudObj);
    return output.toByteArray();
  }

  /**
   * Decodes values until the input runs out but returns only the first one; any later values are
   * dropped. If no value is read, get(0) throws.
   */
  public CloudObj unpack(byte[] data) throws IOException {
    List<CloudObj> cloudObjs = new ArrayList<CloudObj>();

    BitArrayInputStream input = new BitArrayInputStream(new ByteArrayInputStream(data));
    while (input.available() > 0) {
      read(input, cloudObjs);
    }
    return cloudObjs.get(0);
  }


  /**
   * Returns the bits consumed: 8 times (LD size + 1) for the preamble and LD, plus the payload
   * bits. For example, preamble 0x41 (LD size 1, type 1) with an LD of 5 gives 16+5=21 bits.
   */
  static int read(BitArrayInputStream input, List<CloudObj> target) throws IOException {
    byte valueType = (byte)input.read();
    byte valueTypeId = (byte)(valueType & 0x0F);

    // The top two bits give an LD size from 0 to 3. Bits 4 and 5 are ignored.
    byte valueLengthDescriptorSize = (byte)((valueType & 0xff) >> 6);
    int length = 8 * (valueLengthDescriptorSize + 1);

    switch (valueTypeId) {
      case 0: // null
        target.add(null);
        break;
      case 1: // number
        int numberLength = readLD(input, valueLengthDescriptorSize);
        length += numberLength;
        target.add(readNumber(input, numberLength));
        break;
      case 2: // boolean
        target.add(readBoolean(input));
        // A boolean has LD size 0, so its length is the 8-bit preamble plus its one value bit.
        length += 1;
        break;
      case 6: // binary data
        int binaryLength = readLD(input, valueLengthDescriptorSize);
        length += binaryLength;
        target.add(readBinary(input, binaryLength));
        break;
      case 7: // string
        int stringLength = readLD(input, valueLengthDescriptorSize);
        length += stringLength;
        CloudObjAtom atomValue = readAtom(input, stringLength);
        target.add(atomValue);
        break;
      case 8: // tuple
        int tupleLength = readLD(input, valueLengthDescriptorSize);
        length += tupleLength;
        target.add(new CloudObjTuple(readList(input, tupleLength)));
        break;
      case 9: // list
        int listLength = readLD(input, valueLengthDescriptorSize);
        length += listLength;
        target.add(new CloudObjList(readList(input, listLength)));
        break;
      default:
        throw new IllegalArgumentException("Unsupported value type : " + valueTypeId);
    }

    return length;
  }

  static CloudObjLong readNumber(BitArrayInputStream input, int numberLength) throws IOException {
    // A length of 0 means the writer encoded zero, which has no payload bits.
    if (numberLength < 0) {
      throw new IllegalArgumentException("Wrong value length : " + numberLength);
    } else if (numberLength == 0) {
      return ZERO;
    }

    return new CloudObjLong(Long.valueOf(input.readBits(numberLength)));
  }

  static CloudObjBoolean readBoolean(BitArrayInputStream input) throws IOException {
    return new CloudObjBoolean(input.readBit() == 1);
  }

  static CloudObjAtom readAtom(BitArrayInputStream input, int stringLength) throws IOException {
    // Strings and binary data must be whole bytes. Any other bit length is rejected.
    if (stringLength % 8 != 0) {
      throw new IllegalArgumentException("Wrong value length : " + stringLength);
    }

    byte[] bytes = new byte[stringLength / 8];
    input.read(bytes);
    return new CloudObjAtom(new String(bytes, "UTF8"));
  }
  
  static CloudObjBinary readBinary(BitArrayInputStream input, int stringLength) throws IOException {
    if (stringLength % 8 != 0) {
      throw new IllegalArgumentException("Wrong value length : " + stringLength);
    }
    
    byte[] bytes = new byte[stringLength / 8];
    input.read(bytes);
    return new CloudObjBinary(bytes);
  }

  static List<CloudObj> readList(BitArrayInputStream input, int listLength) throws IOException {
    List<CloudObj> cloudObjs = new ArrayList<CloudObj>();

    // Keeps reading children until the bit counts they report add up to the collection's length.
    // If a child overruns, the count goes negative and the loop stops.
    while (listLength > 0) {
      int readed = read(input, cloudObjs);
      listLength -= readed;
    }
    return cloudObjs;
  }

  /**
   * The LD bytes are read as one integer through Bits.get. Size 0 means there is no LD and the
   * length is 0.
   */
  static int readLD(BitArrayInputStream input, byte size) throws IOException {
    if (size < 0) {
      throw new IllegalArgumentException("Wrong LD size : " + size);
    } else if (size == 0) {
      return 0;
    }
    byte[] result = new byte[size];
    input.read(result);
    return (int) Bits.get(result);
  }

  static void write(BitArrayOutputStream steam, Object value) throws CloudDecodeException, IOException {
    if (value == null) {
      steam.write(0);
    } else if (value instanceof CloudObjLong) {
      writeNumber(steam, ((CloudObjLong)value).getValue());
    } else if (value instanceof CloudObjBoolean) {
      writeBoolean(steam, ((CloudObjBoolean)value).getValue());
    } else if (value instanceof CloudObjAtom) {
      writeString(steam, ((CloudObjAtom)value).getValue());
    } else if (value instanceof CloudObjString) {
      CloudObjString cls = (CloudObjString)value;
      write(steam, cls.getToConverter().toCloudObj(null, cls.getValue()));
    } else if (value instanceof CloudObjBinary) {
      writeBytes(steam, ((CloudObjBinary)value).getValue());
    } else if (value instanceof CloudObjTuple) {
      writeCollection(steam, ((CloudObjTuple)value).getValue(), (byte)8);
    } else if (value instanceof CloudObjList) {
      writeCollection(steam, ((CloudObjList)value).getValue(), (byte)9);
    } else {
      throw new IllegalArgumentException("Unsupported type : " + value.getClass());
    }
  }

  /**
   * Zero is written as a bare preamble with LD size 0, which matches readNumber returning ZERO.
   * Any other value gets an LD holding its bit length, then exactly that many bits.
   */
  static void writeNumber(BitArrayOutputStream steam, Long value) throws IOException {
    int bitLength = 0;
    if (value != 0) {
      bitLength = Bits.getLength(value);
    }

    steam.write(createPreamble((byte)1, bitLength));

    if (value != 0) {
      steam.write(createLD(bitLength));
      steam.writeBits(value, bitLength);
    }
  }

  /**
   * The preamble carries length 0, so no LD follows. The single value bit comes right after it.
   */
  static void writeBoolean(BitArrayOutputStream steam, Boolean value) {
    steam.write(createPreamble((byte)2, 0));
    steam.writeBit(value);
  }

  /**
   * Text is written as UTF-8. The LD holds the byte count times 8, which matches the check in
   * readAtom.
   */
  static void writeString(BitArrayOutputStream steam, String value) throws IOException {
    byte[] data = value.getBytes("UTF8");
    int bitLength = data.length * 8;

    steam.write(createPreamble((byte)7, bitLength));
    steam.write(createLD(bitLength));
    steam.write(data);
  }

  static void writeBytes(BitArrayOutputStream steam, byte[] data) throws IOException {
    int bitLength = data.length * 8;

    steam.write(createPreamble((byte)6, bitLength));
    steam.write(createLD(bitLength));
    steam.write(data);
  }

  /**
   * Children go into a separate stream first so their total bit length is known before the header
   * is written.
   */
  static int writeCollection(BitArrayOutputStream steam, Object[] objs, byte type) throws CloudDecodeException, IOException {
    BitArrayOutputStream data = new BitArrayOutputStream();
    for (Object obj: objs) {
      write(data, obj);
    }
    return write(steam, type, data);
  }

  /**
   * getTailSize is the number of bits used in the last byte, where 0 means that byte is full. For
   * example, 2 bytes with a tail of 3 give 16-5=11 bits. A type of 0 or less copies the payload
   * without a header. For a partial last byte, only its top lastSize bits are written.
   */
  static int write(BitArrayOutputStream steam, byte type, BitArrayOutputStream data) throws IOException {
    byte[] bytes = data.toByteArray();
    int lastSize = data.getTailSize();

    int bitLength = bytes.length * 8;
    if (lastSize != 0) {
      bitLength -= 8 - lastSize;
    }

    if (type > 0) {
      steam.write(createPreamble(type, bitLength));
      steam.write(createLD(bitLength));
    }

    if (lastSize == 0) {
      steam.write(bytes, 0, bytes.length);
    } else {
      steam.write(bytes, 0, bytes.length - 1);
      steam.writeBits(bytes[bytes.length - 1] >> (8 - lastSize), lastSize);
    }

    return bitLength;
  }

  /**
   * The LD size must fit the two preamble bits (0 to 3), so any length needing more LD bytes is
   * rejected. The type fills the low bits.
   */
  static byte createPreamble(byte type, int length) {
    int ldSize = getLDSize(length);
    if (ldSize > 3) {
      throw new IllegalArgumentException("Very large bits value length : " + length);
    }

    return (byte)((ldSize << 6) | type);
  }

  static int getLDSize(int length) {
    if (length < 0) {
      throw new IllegalArgumentException("Wrong value length : " + length);
    } else if (length == 0) {
      return 0;
    }

    // Rounds the length's bit count up to whole bytes. For example, a count of 9 gives 9/8=1, plus
    // 1 for the remainder, so 2 bytes.
    int valueLDSize = Bits.getLength(length);
    return (valueLDSize / 8) + (valueLDSize % 8 != 0 ? 1 : 0);
  }

  /**
   * Uses the same size as getLDSize, so the LD written always matches the size announced in the
   * preamble.
   */
  static byte[] createLD(int length) {
    int size = getLDSize(length);
    byte[] ld = new byte[size];

    Bits.set(ld, 0, length, size);
    return ld;
  }
}
