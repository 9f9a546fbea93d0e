/*
 * Encodes an ErrorReasonExt as a two-element tuple: a list of key atoms followed by the error code
 * atom. Decoding turns that tuple back into a new ErrorReasonExt bound to this externalizator.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.ACloudTupleExternalizatorNumerable;

import java.util.ArrayList;
import java.util.List;

public class ErrorReasonExternalizator extends ACloudTupleExternalizatorNumerable<ErrorReasonExt> {

    public ErrorReasonExternalizator(int extNum) {
        super(extNum);
    }

    /**
     * Decoding hook; serialVersion is accepted but not used here, and the result always points
     * back to this externalizator.
     */
    protected ErrorReasonExt createErrorReasonExt(long serialVersion, String keys[], String errorCode) {
        return new ErrorReasonExt(this, keys, errorCode);
    }

    @Override
    public CloudObjTuple toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, ErrorReasonExt obj) {
        // An empty keys array gives an empty list; a null array fails on length.
        List<CloudObjAtom> keys = new ArrayList<CloudObjAtom>(obj.getKeys().length);
        for (String key : obj.getKeys()) {
            keys.add(new CloudObjAtom(key));
        }
        return new CloudObjTuple(new CloudObjList(keys), new CloudObjAtom(obj.getErrorCode()));
    }

    @Override
    public ErrorReasonExt fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion, ErrorReasonExt object, CloudObjTuple value) {
        // Element 1 is taken as the keys list and element 2 as the error code, the order in which
        // toCloudObj writes them; any list item that is not an atom fails the cast.
        CloudObjList keysList = (CloudObjList) value.element(1);
        String errorCode = value.getAtom(2);
        String keys[] = new String[keysList.length()];
        int i = 0;
        for (CloudObj item : keysList.getValue()) {
            keys[i++] = ((CloudObjAtom)item).getValue();
        }
        return createErrorReasonExt(serialVersion, keys, errorCode);
    }
}
