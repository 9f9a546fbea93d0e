/*
 * Stores a StringExt's string as raw UTF-8 bytes in a CloudObjBinary and decodes them the same
 * way; the converter and context go unused since a string has no nested values. createStringExt
 * builds the result on reading and can be overridden.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorNumerable;

import java.nio.charset.StandardCharsets;

/**
 * Writes a StringExt as its UTF-8 bytes in a binary; a null value is written as null.
 */
public class StringExternalizator implements CloudObjExternalizatorNumerable<CloudObjBinary, StringExt> {

    private final int extNum;

    public StringExternalizator(int extNum) {
        this.extNum = extNum;
    }

    /**
     * Hook for subclasses; the default ignores serialVersion and builds a plain StringExt.
     */
    protected StringExt createStringExt(long serialVersion, String value) {
        return new StringExt(this, value);
    }

    @Override
    public CloudObjBinary toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, StringExt obj) {
        String value = obj.getValue();
        // A null string gives a null body, not an empty binary, so null and "" stay apart; "é"
        // gives two bytes.
        return value == null ? null : new CloudObjBinary(value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public StringExt fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion,
                                  StringExt object, CloudObjBinary value) throws CloudDecodeException {
        // A null body reads back as a StringExt holding null; the pre-made object parameter is
        // ignored.
        return createStringExt(serialVersion, value == null ? null : new String(value.getValue(), StandardCharsets.UTF_8));
    }

    @Override
    public int getExtNum() {
        return extNum;
    }
}
