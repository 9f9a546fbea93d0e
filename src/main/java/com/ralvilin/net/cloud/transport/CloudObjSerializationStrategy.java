/*
 * Converts CloudObj trees to and from a compact byte format. Each written value starts with one
 * preamble byte. Its high nibble is a type: 0 null, 1 and 3 positive and negative longs, 2
 * boolean, 6 binary, 7 atom, 8 tuple, 9 list. Its low nibble says how many bytes follow for the
 * number or length, with 0 meaning zero or empty. write and read recurse through tuples and lists,
 * so elements follow their container's count in order, and the byte-order helpers at the end serve
 * both directions.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudObjSerializationStrategy implements
		ISerializationStrategy<CloudObj> {
	/**
	 * Shared instance returned for every decoded zero, so decoded zeros are not distinct objects.
	 */
	private static final CloudObjLong ZERO = new CloudObjLong(0);
	private static final byte[] EMPTY_BYTES = new byte[0];
	/**
	 * Immutable list shared by every empty tuple or list that is read; adding to it fails.
	 */
	private static final List<CloudObj> EMPTY_OBJECTS = Collections
			.<CloudObj> emptyList();

	@Override
	public byte[] pack(CloudObj packet) throws CloudDecodeException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(32);

		write(baos, packet);

		return baos.toByteArray();
	}

	@Override
	public CloudObj unpack(byte[] bytes) throws IOException {
		// Only the first encoded value is decoded; any bytes after it are left unread.
		return read(new ByteArrayInputStream(bytes));
	}

	// Preamble byte: high nibble is the value type, low nibble is the value code
	public static CloudObj read(InputStream is) throws IOException {
		// For example 0x92 splits into type 9, a list, and code 2, meaning its element count is
		// stored in the next two bytes.
		byte preamble = (byte) is.read();
		byte type = getPreambleType(preamble);
		byte valueCode = getPreambleValue(preamble);

		switch (type) {
		case 0:
			return null;
		case 2:
			// The low nibble carries the boolean itself; any code other than 1 reads as false.
			return new CloudObjBoolean(valueCode == 1);
		case 1:
		case 3:
			// The type is passed on so readNumber can apply the sign.
			return readNumber(is, valueCode, type);
		case 6:
			return new CloudObjBinary(readBytes(is, valueCode));
		case 7:
			return new CloudObjAtom(new String(readBytes(is, valueCode),
					"UTF8"));
		case 8:
			return new CloudObjTuple(readCollection(is, valueCode));
		case 9:
			return new CloudObjList(readCollection(is, valueCode));
		default:
			throw new IllegalArgumentException("Unsupported value type: " + type);
		}
	}

	static CloudObjLong readNumber(InputStream is, byte code, byte preamble)
			throws IOException {
		// Code 0 is how writeLong encodes zero, with no magnitude bytes after the preamble.
		if (code == 0) {
			return ZERO;
		}

		long l = getLongFromBytes(is, code);

		// Type 3 marks a negative number stored as its magnitude
		if (preamble == 3)
			l = -l;

		return new CloudObjLong(l);
	}

	static byte[] readBytes(InputStream is, byte code) throws IOException {
		if (code == 0)
			return EMPTY_BYTES;

		// code is the width of the length field, not the length: code 1 followed by 0xC8 gives a
		// 200-byte payload.
		int num = (int) getLongFromBytes(is, code);
		byte[] data = new byte[num];
		// A single read call must deliver the whole payload; a shorter count raises
		// IllegalStateException.
		int n = is.read(data);

		if (n != num)
			throw new IllegalStateException("Can not read all bytes: " + num);

		return data;
	}

	static List<CloudObj> readCollection(InputStream is, byte code)
			throws IOException {
		if (code == 0)
			return EMPTY_OBJECTS;

		int num = (int) getLongFromBytes(is, code);
		List<CloudObj> list = new ArrayList<CloudObj>(num);

		// Elements are decoded one by one from the same stream, each recursing through read, in
		// the order writeCollection wrote them.
		while (--num >= 0) {
			list.add(read(is));
		}

		return list;
	}

	public static void write(ByteArrayOutputStream baos, Object obj)
			throws CloudDecodeException, IOException {
		// Dispatches on the runtime class; null becomes the single preamble byte 0x00, and unknown
		// classes raise IllegalArgumentException.
		if (obj == null) {
			baos.write(createPreamble(0, 0));
		} else if (obj instanceof CloudObjLong) {
			writeLong(baos, ((CloudObjLong) obj).getValue());
		} else if (obj instanceof CloudObjBoolean) {
			baos.write(createPreamble(2,
					((CloudObjBoolean) obj).getValue() ? 1 : 0));
		} else if (obj instanceof CloudObjAtom) {
			writeBytes(baos, ((CloudObjAtom) obj).getValue().getBytes("UTF8"),
					(byte) 7);
		} else if (obj instanceof CloudObjString) {
			// Strings have no wire type of their own: the string's own to-converter turns its
			// value into another CloudObj, which is written in its place, so reading returns that
			// converted form.
			CloudObjString strObj = (CloudObjString) obj;
			write(baos, strObj.getToConverter().toCloudObj(null,
					strObj.getValue()));
		} else if (obj instanceof CloudObjBinary) {
			writeBytes(baos, ((CloudObjBinary) obj).getValue(), (byte) 6);
		} else if (obj instanceof CloudObjTuple) {
			writeCollection(baos, ((CloudObjTuple) obj).getValue(), (byte) 8);
		} else if (obj instanceof CloudObjList) {
			writeCollection(baos, ((CloudObjList) obj).getValue(), (byte) 9);
		} else {
			throw new IllegalArgumentException("Unsupported type : "
					+ obj.getClass());
		}
	}

	static void writeLong(ByteArrayOutputStream baos, long l)
			throws IOException {
		long value = l;
		byte type = 1;

		// Zero must be handled here because getBytesFromLong returns null for it.
		if (value == 0) {
			baos.write(createPreamble(type, 0));
			return;
		}

		// Negatives are written as type 3 plus magnitude, e.g. -258 becomes preamble 0x32 followed
		// by bytes 01 02.
		if (value < 0) {
			type = 3;
			value = -value;
		}

		byte[] bytes = getBytesFromLong(value);
		baos.write(createPreamble(type, bytes.length));
		baos.write(bytes);
	}

	static void writeBytes(ByteArrayOutputStream baos, byte[] bytes, byte type)
			throws IOException {
		int len = bytes.length;

		if (len == 0) {
			baos.write(createPreamble(type, 0));
			return;
		}

		// A length of 300 becomes the two bytes 01 2C, so the preamble code is 2.
		byte[] lenBytes = getBytesFromLong(len);

		baos.write(createPreamble(type, lenBytes.length));
		baos.write(lenBytes);
		baos.write(bytes);
	}

	static void writeCollection(ByteArrayOutputStream baos, Object[] array,
			byte type) throws CloudDecodeException, IOException {
		if (array.length == 0) {
			baos.write(createPreamble(type, 0));
			return;
		}

		byte[] lenBytes = getBytesFromLong(array.length);

		baos.write(createPreamble(type, lenBytes.length));
		baos.write(lenBytes);

		// Elements are written recursively right after the count, with no separator.
		for (Object o : array) {
			write(baos, o);
		}
	}

	static byte[] getBytesFromLong(long value) {
		// Starts at the most significant of the eight bytes of a long.
		return getBytesFromLong(8, null, value);
	}

	// Big-endian bytes of the value, without leading zero bytes
	static byte[] getBytesFromLong(int len, byte[] buffer, long value) {
		if (len == 0) {
			// Returns null when every byte was zero, which is why each caller handles zero itself.
			return buffer;
		}

		len--;

		// Trace for 258 (0x0102): the six high bytes are zero and skipped; at len 1 the byte 0x01
		// allocates a 2-byte buffer and fills index 0, then at len 0 the byte 0x02 fills index 1.
		byte b = (byte) (value >>> (len * 8));

		// Zero bytes are skipped only before the first non-zero byte; later zeros stay as the
		// buffer's default 0, e.g. 0x0100 gives 01 00.
		if (b != 0) {
			if (buffer == null)
				buffer = new byte[len + 1];

			buffer[buffer.length - len - 1] = b;
		}

		return getBytesFromLong(len, buffer, value);
	}

	static long getLongFromBytes(InputStream is, byte len) throws IOException {
		return getLongFromBytes(is, len, 0);
	}

	static long getLongFromBytes(InputStream is, int len, long result)
			throws IOException {
		if (len == 0) {
			return result;
		}

		long byteResult = is.read();
		len--;

		// Each byte is masked to 0..255 before shifting so sign extension does not corrupt the
		// sum; bytes 01 02 give (1 << 8) + 2 = 258.
		byteResult = byteResult & 0xff;
		byteResult = byteResult << (len * 8);

		return getLongFromBytes(is, len, result + byteResult);
	}

	static byte createPreamble(int type, int code) {
		// The code must fit in four bits; the longest code written is 8, for an eight-byte long.
		return (byte) (type << 4 | code);
	}

	static byte getPreambleType(byte b) {
		// Masking with 0xff first keeps types 8 and 9, whose preambles are negative as a byte,
		// from sign-extending when shifted.
		return (byte) (((b & 0xff) >> 4));
	}

	static byte getPreambleValue(byte b) {
		return (byte) (b & 0x0f);
	}
}
