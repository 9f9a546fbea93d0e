/*
 * Packs a device type, a two-letter country code, a device model and an OS version into the byte
 * layout in the class javadoc, starting with version byte 2. The constructor upper-cases and
 * truncates the strings once and stores their bytes. buildByteArrays then lays those bytes out and
 * can be called any number of times.
 */
package com.ralvilin.net.cloud.handshake;

import com.ralvilin.util.Bits;

/**
 * Build device info from deviceType, countryCode, deviceModel and OS version
 * <table summary="">
 * <tr><th>description</th><th>size (bytes)</th><th>note</th></tr>
 * <tr><td>version id</td><td>1</td><td>2</td></tr>
 * <tr><td>device type</td><td>1</td><td>&nbsp;</td></tr>
 * <tr><td>country id</td><td>2</td><td>&nbsp;</td></tr>
 * <tr><td>device model size</td><td>1</td><td>&nbsp;</td></tr>
 * <tr><td>device model</td><td>Variable, define by previous parameter</td><td>&nbsp;</td></tr>
 * <tr><td>os version size</td><td>1</td><td>&nbsp;</td></tr>
 * <tr><td>os version</td><td>Variable, define by previous parameter</td><td>&nbsp;</td></tr>
 * </table>
 */
public class DeviceInfoBuilderWithCountry {
    private byte deviceType;
    private byte[] country;
    private byte[] deviceModel;
    private byte[] osVersion;

    public DeviceInfoBuilderWithCountry(byte deviceType,  String country, String deviceModel, String osVersion) {
        this.deviceType = deviceType;
        // toUpperCase uses the default locale. A null argument fails here with
        // NullPointerException.
        this.country = validate(country.toUpperCase(), 2);
        this.deviceModel = validate(deviceModel, 32);
        this.osVersion = validate(osVersion, 32);
    }

    public byte[] buildByteArrays() {
        final byte version = 2;
        int curIdx = 0;
        // There are 5 fixed bytes (version, type, two country bytes, model length), then the
        // model, 1 OS length byte, and the OS bytes. For example, model "Pixel" and OS "14" give
        // 5+5+1+2=13 bytes.
        byte[] data = new byte[5 + deviceModel.length + 1 + osVersion.length];

        curIdx = setBits(data, curIdx, 1, version); // protocol version
        curIdx = setBits(data, curIdx, 1, deviceType);
        // A country shorter than two bytes is padded with zero bytes, so "u" becomes 'U' followed
        // by 0. Only the first two bytes are ever written.
        curIdx = setBits(data, curIdx, 1, country.length > 0 ? country[0] : 0);
        curIdx = setBits(data, curIdx, 1, country.length > 1 ? country[1] : 0);

        // The model length is a single byte. validate keeps it to 32 characters, but the byte
        // count can be higher for multibyte characters.
        curIdx = setBits(data, curIdx, 1, deviceModel.length);
        System.arraycopy(deviceModel, 0, data, curIdx, deviceModel.length);
        curIdx += deviceModel.length;

        curIdx = setBits(data, curIdx, 1, osVersion.length);
        System.arraycopy(osVersion, 0, data, curIdx, osVersion.length);

        return data;
    }

    /**
     * Truncation counts characters, not bytes. After getBytes in the default charset, the array
     * can be longer than targetLength. For example, 32 two-byte characters give 64 bytes.
     */
    private byte[] validate(String str, int targetLength) {
        byte[] insertData;

        if (str.length() > targetLength) {
            insertData = str.substring(0, targetLength).getBytes();
        } else {
            insertData = str.getBytes();
        }

        return insertData;
    }

    private int setBits(byte[] data, int byteOffset, int byteLength, long value) {
        Bits.set(data, byteOffset, value, byteLength);
        return byteOffset + byteLength;
    }
}
