/*
 * Encodes a TupleExt as a three-element tuple. It holds a mask of positions set to null, a mask of
 * positions holding values, and a list of the non-null values, converted in ascending position
 * order by a TupleExtFactory. Unset positions appear in neither mask. Decoding fills the supplied
 * object, first with the null positions, then each non-null position with the next value from the
 * list. Because it is a CacheableExternalizator, ExtToConverter emits a reference instead of a
 * second record for a repeated instance.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.ACloudTupleExternalizatorNumerable;
import com.ralvilin.cloud.objs.externalizable.CacheableExternalizator;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.util.MaskUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TupleExternalizator extends ACloudTupleExternalizatorNumerable<TupleExt> implements CacheableExternalizator {
    private TupleExtFactory tupleExtFactory;

    public TupleExternalizator(int extNum, TupleExtFactory tupleExtFactory) {
        super(extNum);
        this.tupleExtFactory = tupleExtFactory;
    }

    /**
     * Replaces the factory used for every later conversion, encoding and decoding alike.
     */
    public void setTupleExtFactory(TupleExtFactory tupleExtFactory) {
        this.tupleExtFactory = tupleExtFactory;
    }

    @Override
    public CloudObjExternalizable createExtObject(long serialVersion) {
        return tupleExtFactory.createTupleExt(this, serialVersion);
    }

    @Override
    public CloudObjTuple toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, TupleExt obj) throws CloudDecodeException {
        List<CloudObj> values = new ArrayList<>(obj.getCapacity());
        long nonNullMask = 0;
        long nullMask = 0;
        int i = 0;
        while (true) {
            // i is advanced before use, so positions start at 1; the loop ends once a position's
            // mask exceeds the object's whole mask.
            long mask = MaskUtil.getBitMask(++i);
            if (mask > obj.getMask()) break;
            if (obj.isSetElement(i)) {
                Object value = obj.getElement(i);
                // Suppose position 1 holds "a", position 2 holds null, position 3 is unset and
                // position 4 holds 5. The null mask then has position 2, the non-null mask has
                // positions 1 and 4, and the list holds two converted values.
                if (value == null) {
                    nullMask = MaskUtil.setBit(i, nullMask);
                } else {
                    nonNullMask = MaskUtil.setBit(i, nonNullMask);
                    values.add(tupleExtFactory.valueToCloudObj(obj.serialVersion(), i, cloudObjConverter, context, value));
                }

            }
        }
        return new CloudObjTuple(new CloudObjLong(nullMask), new CloudObjLong(nonNullMask), new CloudObjList(values));
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public TupleExt fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion, TupleExt object, CloudObjTuple value) throws CloudDecodeException {
        long nullMask = value.getLong(1);
        long nonNullMask = value.getLong(2);
        CloudObjList valuesList = (CloudObjList) value.element(3);
        CloudObj[] values = valuesList.getValue();

        Iterator<Integer> nullIterator = MaskUtil.getMaskIterator(nullMask);
        while (nullIterator.hasNext()) {
            object.setElement(nullIterator.next(), null);
        }

        int objIndex = 0;
        Iterator<Integer> nonNullIterator = MaskUtil.getMaskIterator(nonNullMask);
        while (nonNullIterator.hasNext()) {
            int fieldIndex = nonNullIterator.next();
            // Pairs the k-th position from the iterator with the k-th list value, so it relies on
            // positions coming in the ascending order toCloudObj wrote them; in the example,
            // position 1 takes values[0] and position 4 takes values[1].
            object.setElement(fieldIndex, tupleExtFactory.cloudObjToValue(serialVersion, fieldIndex, cloudObjConverter, context, values[objIndex++]));
        }
        return object;
    }
}
