package com.ralvilin.cloud.objs;

import com.ralvilin.cloud.objs.converter.CloudObjStringUtil;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;

import java.nio.charset.StandardCharsets;

/**
 * Java string; serializers write it in the form its converter makes (UTF-8 bytes in a binary), so
 * it is read back as a binary.
 */
public class CloudObjString extends ACloudObj<String> {
    private static final ToCloudObjConverter TO_CONVERTER = CloudObjStringUtil.UTF8_BINARY.createToConverter();

    public CloudObjString(String value) {
        super(TypeCloudObj.String, value);
    }

    public ToCloudObjConverter getToConverter() {
        return TO_CONVERTER;
    }

    /**
     * Reads a string back from any form it is stored in: a string, an atom, UTF-8 bytes in a
     * binary or as a list of longs; null gives null.
     */
    public static String getFromCloudObj(CloudObj obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof CloudObjString || obj instanceof CloudObjAtom) {
            return (String) obj.getValue();
        }
        if (obj instanceof CloudObjBinary) {
            return new String(((CloudObjBinary) obj).getValue(), StandardCharsets.UTF_8);
        }
        if (obj instanceof CloudObjList) {
            CloudObj[] list = ((CloudObjList) obj).getValue();
            byte[] bytes = new byte[list.length];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = ((CloudObjLong) list[i]).getValue().byteValue();
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
        throw new IllegalArgumentException("Not a string: " + obj.getType());
    }
}
