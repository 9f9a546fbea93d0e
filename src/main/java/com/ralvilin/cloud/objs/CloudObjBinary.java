/*
 * Wraps a byte array as a cloud value whose equality compares contents and whose text form prints
 * a limited prefix of the bytes.
 */
package com.ralvilin.cloud.objs;

import java.util.Arrays;

public final class CloudObjBinary extends ACloudObj<byte[]> {
	public CloudObjBinary(byte[] value) {
		super(TypeCloudObj.Binary, value);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof CloudObjBinary)) {
			return false;
		}
		return Arrays.equals(getValue(), ((CloudObjBinary)o).getValue());
	}

	@Override
	public String toString() {
		byte[] value = getValue();
		if(value == null) {
			return "null";
		} else if(value.length == 0) {
			return "<<>>";
		} else {
			StringBuilder sb = new StringBuilder(64);
			sb.append("<<");
			// The counter is checked after each append, so 33 bytes are printed before the length
			// marker. For example, 40 bytes print 33 values and then " ... 40 ...  ".
			int i = 32;
			for (byte b : value) {
				sb.append(b).append(",");
				if(--i < 0) {
					sb.append(" ... ").append(value.length).append(" ...  ");
					break;
				}
			}
			// Drops the last character, which is either the trailing comma or the final space of
			// the length marker.
			sb.setLength(sb.length() - 1);
			sb.append(">>");
			return sb.toString();
		}
	}
}
