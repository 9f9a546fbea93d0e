/*
 * Encodes a ListExt as a CloudObjList by converting each item through the supplied converter with
 * the caller's context. Decoding builds a fresh ArrayList-backed ListExt and converts each element
 * back. Passing the context on lets nested externalizable items share state such as
 * ExtToConverter's reference tracking.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorNumerable;

import java.util.ArrayList;

public class ListExternalizator implements CloudObjExternalizatorNumerable<CloudObjList, ListExt> {

    private final int extNum;

    public ListExternalizator(int extNum) {
        this.extNum = extNum;
    }

    /**
     * Decoding hook; size only presizes the ArrayList, and serialVersion is not used.
     */
    protected ListExt createListExt(long serialVersion, int size) {
        return new ListExt(new ArrayList(size), this);
    }

    @Override
    public CloudObjList toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, ListExt obj) throws CloudDecodeException {
        if (obj == null) return null;
        // The array is sized from size(), so iteration must yield exactly that many items.
        CloudObj[] result = new CloudObj[obj.size()];
        int i=0;
        for (Object item : obj) {
            CloudObj itemObj = cloudObjConverter.toCloudObj(context, item);
            result[i++] = itemObj;
        }
        return new CloudObjList(result);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public ListExt fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion, ListExt object, CloudObjList value) throws CloudDecodeException {
        // The object argument is not filled; a new list is always built, and a null value decodes
        // to null.
        if (value == null) return null;
        CloudObj[] items = value.getValue();
        ListExt<Object> listExt = createListExt(serialVersion, items.length);
        for (CloudObj obj : items) {
            listExt.add(cloudObjConverter.fromCloudObj(context, obj));
        }
        return listExt;
    }

    @Override
    public int getExtNum() {
        return extNum;
    }


}
