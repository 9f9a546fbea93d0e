/*
 * A fixed-position cloud tuple over an array of CloudObj elements, compared element by element and
 * printed in braces. The typed getters fetch an element by its 1-based position and unwrap it
 * through CloudObjAdapter, which throws IllegalStateException when the element is of another kind.
 */
package com.ralvilin.cloud.objs;

import java.util.Arrays;
import java.util.List;

public final class CloudObjTuple extends ACloudObj<CloudObj[]> {
    public CloudObjTuple(CloudObj... value) {
        super(TypeCloudObj.Tuple, value);
    }

    public CloudObjTuple(List<CloudObj> value) {
        super(TypeCloudObj.Tuple, value == null ? null : value.toArray(new CloudObj[value.size()]));
    }

    public int arity() {
        return getValue().length;
    }

    /**
     * Positions are 1-based, so element(1) reads index 0, and element(0) or any position above
     * arity throws ArrayIndexOutOfBoundsException. The cast is unchecked, so a wrong T shows up as
     * a ClassCastException at the caller.
     */
    @SuppressWarnings({"unchecked"})
    public <T extends CloudObj> T element(int i) {
        return (T) getValue()[i - 1];
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CloudObjTuple)) {
            return false;
        }
        return Arrays.equals(getValue(), ((CloudObjTuple) o).getValue());
    }

    @Override
    public String toString() {
        return toStringArray(getValue(), "{", "}");
    }

    public String getAtom(int i) {
        return CloudObjAdapter.getAtom(element(i));
    }

    public Long getLong(int i) {
        return CloudObjAdapter.getLong(element(i));
    }

    public byte[] getBinary(int i) {
        return CloudObjAdapter.getBinary(element(i));
    }
}
