/*
 * Provides three shared converter factories that turn Java strings into cloud values and back. One
 * stores the string as a single binary of UTF-8 bytes, one as a list of unsigned byte values, and
 * one as a list of UTF-16 char codes. Each factory is also its own from- and to-converter and
 * keeps no per-call state, so one instance serves every caller. When decoding, each accepts a
 * CloudObjString and returns its value directly; any other input is cast to the kind that factory
 * writes.
 */
package com.ralvilin.cloud.objs.converter;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjString;

import java.io.UnsupportedEncodingException;

public class CloudObjStringUtil {
    public static final CloudObjConverterFactory UTF8_BINARY = new StringToBinaryConverterFactory("UTF-8");
    public static final CloudObjConverterFactory UTF8_LIST = new StringToListConverterFactory("UTF-8");
    public static final CloudObjConverterFactory UNICODE_LIST = new StringToUnicodeListConverterFactory();

    /**
     * Encodes each UTF-16 code unit as a CloudObjLong holding its numeric value, so a surrogate
     * pair becomes two entries; for example, "Hi" becomes a list of 72 and 105.
     */
    private static final class StringToUnicodeListConverterFactory implements CloudObjConverterFactory, FromCloudObjConverter, ToCloudObjConverter {

        @Override
        public CloudObj toCloudObj(Object context, Object value) {
            if(value == null) {
                return null;
            }
            final String str = (String)value;
            CloudObj[] list = new CloudObj[str.length()];
            // The loop runs from the last index down to 0, and each slot is filled independently,
            // so the order does not affect the result.
            for(int i = list.length; --i >= 0;) {
                list[i] = new CloudObjLong(Long.valueOf(str.charAt(i)));
            }
            return new CloudObjList(list);
        }

        @Override
        public String fromCloudObj(Object context, CloudObj cloudValue) {
            if(cloudValue == null) {
                return null;
            }
            if(cloudValue instanceof CloudObjString) {
                 return ((CloudObjString) cloudValue).getValue();
            } else {
                CloudObj[] list = ((CloudObjList) cloudValue).getValue();
                char[] charArray = new char[list.length];
                for(int i = list.length; --i >= 0;) {
                    // Narrowing to char keeps only the low 16 bits of each long. This path has no
                    // try block, so an element that is not a CloudObjLong, or an input that is
                    // neither a string nor a list, escapes as a ClassCastException.
                    charArray[i] = (char) ((CloudObjLong)list[i]).getValue().longValue();
                }
                return new String(charArray);
            }
        }

        @Override
        public FromCloudObjConverter createFromConverter() {
            // Returning itself works because the converter holds no mutable state.
            return this;
        }

        @Override
        public ToCloudObjConverter createToConverter() {
            return this;
        }
    }

    /**
     * Encodes the string's bytes in the given charset as a list with one CloudObjLong per byte,
     * each holding a value from 0 to 255.
     */
    private static final class StringToListConverterFactory implements CloudObjConverterFactory, FromCloudObjConverter, ToCloudObjConverter {
        private final String charsetName;

        public StringToListConverterFactory(String charsetName) {
            this.charsetName = charsetName;
        }

        @Override
        public CloudObj toCloudObj(Object context, Object value) throws CloudDecodeException {
            if(value == null) {
                return null;
            }
            try {
                final byte[] bytes = ((String)value).getBytes(charsetName);
                CloudObj[] list = new CloudObj[bytes.length];
                for(int i = list.length; --i >= 0;) {
                    // Masking with 0xff turns negative Java bytes into their unsigned value; for
                    // example, byte -61 becomes 195.
                    list[i] = new CloudObjLong(Long.valueOf(bytes[i] & 0xff));
                }
                return new CloudObjList(list);
            } catch (UnsupportedEncodingException e) {
                throw new CloudDecodeException("Can not serialize to: " + charsetName, e);
            }
        }

        @Override
        public String fromCloudObj(Object context, CloudObj cloudValue) throws CloudDecodeException {
            if(cloudValue == null) {
                return null;
            }
            if(cloudValue instanceof CloudObjString) {
                return ((CloudObjString) cloudValue).getValue();
            } else {
                try {
                    CloudObj[] list = ((CloudObjList) cloudValue).getValue();
                    byte[] bytes = new byte[list.length];
                    for(int i = bytes.length; --i >= 0;) {
                        // byteValue keeps the low 8 bits, so 195 turns back into -61, and decoding
                        // with the same charset restores the original text.
                        bytes[i] = ((CloudObjLong)list[i]).getValue().byteValue();
                    }
                    return new String(bytes, charsetName);
                } catch (Exception e) {
                    throw new CloudDecodeException("Can not create string with charset: " + charsetName, e);
                }
            }
        }

        @Override
        public FromCloudObjConverter createFromConverter() {
            return this;
        }

        @Override
        public ToCloudObjConverter createToConverter() {
            return this;
        }
    }
    
    /**
     * Encodes a string as one CloudObjBinary of its bytes in the given charset. Unlike the two
     * list factories, this class is public, so callers can build it for other charsets.
     */
    public static final class StringToBinaryConverterFactory implements CloudObjConverterFactory, FromCloudObjConverter, ToCloudObjConverter {
        private final String charsetName;

        public StringToBinaryConverterFactory(String charsetName) {
            this.charsetName = charsetName;
        }

        @Override
        public CloudObj toCloudObj(Object context, Object value) throws CloudDecodeException {
            if(value == null) {
                return null;
            }
            try {
                return new CloudObjBinary(((String)value).getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
                throw new CloudDecodeException("Can not serialize to: " + charsetName, e);
            }
        }

        @Override
        public String fromCloudObj(Object context, CloudObj cloudValue) throws CloudDecodeException {
            if(cloudValue == null) {
                return null;
            }
            if(cloudValue instanceof CloudObjString) {
                return ((CloudObjString) cloudValue).getValue();
            } else {
                try {
                    // A cloud value that is neither a string nor a binary fails the cast here and
                    // is rethrown, like a bad charset, as CloudDecodeException.
                    return new String(((CloudObjBinary) cloudValue).getValue(), charsetName);
                } catch (Exception e) {
                    throw new CloudDecodeException("Can not create string with charset: " + charsetName, e);
                }
            }
        }

        @Override
        public FromCloudObjConverter createFromConverter() {
            return this;
        }

        @Override
        public ToCloudObjConverter createToConverter() {
            return this;
        }
    }
}
