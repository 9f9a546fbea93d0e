/*
 * Encodes a MapExt as a list of two-element key/value tuples, converting each key and value
 * through the supplied converter with the caller's context. Decoding rebuilds a HashMap-backed
 * MapExt from those pairs. Entry order in the list follows the map's iteration order.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorNumerable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapExternalizator implements CloudObjExternalizatorNumerable<CloudObjList, MapExt> {

    private final int extNum;

    public MapExternalizator(int extNum) {
        this.extNum = extNum;
    }

    /**
     * Public hook used by decoding; size only presizes the HashMap, and serialVersion is not used.
     */
    public MapExt createMapExt(long serialVersion, int size) {
        return new MapExt(new HashMap(size), this);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public CloudObjList toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, MapExt obj) throws CloudDecodeException {
        if (obj == null) return null;
        // The array is sized from size(), so entrySet must yield exactly that many entries.
        CloudObjTuple[] result = new CloudObjTuple[obj.size()];
        int i=0;
        for (Map.Entry entry : (Set<Map.Entry>) obj.entrySet()) {
            CloudObj keyObj = cloudObjConverter.toCloudObj(context, entry.getKey());
            CloudObj valueObj = cloudObjConverter.toCloudObj(context, entry.getValue());
            // Key comes first, then value; fromCloudObj reads them back as elements 1 and 2.
            result[i++] = new CloudObjTuple(keyObj, valueObj);
        }
        return new CloudObjList(result);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public MapExt fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion, MapExt object, CloudObjList value) throws CloudDecodeException {
        // A null value decodes to null, and the object argument is never filled.
        if (value == null) return null;
        CloudObj[] items = value.getValue();
        MapExt mapExt = createMapExt(serialVersion, items.length);
        for (CloudObj obj : items) {
            CloudObjTuple tup = (CloudObjTuple) obj;
            Object keyValue = cloudObjConverter.fromCloudObj(context, tup.element(1));
            Object valueValue = cloudObjConverter.fromCloudObj(context, tup.element(2));
            // If two tuples decode to equal keys, the later put replaces the earlier value.
            mapExt.put(keyValue, valueValue);
        }
        return mapExt;
    }

    @Override
    public int getExtNum() {
        return extNum;
    }


}
