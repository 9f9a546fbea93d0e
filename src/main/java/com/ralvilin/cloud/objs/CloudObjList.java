/*
 * A cloud list holding an array of nested CloudObj elements, built from a Java List or from
 * varargs. Equality compares element by element, and the text form uses square brackets.
 */
package com.ralvilin.cloud.objs;

import java.util.Arrays;
import java.util.List;

public final class CloudObjList extends ACloudObj<CloudObj[]> {

    public <C extends CloudObj> CloudObjList(List<C> value) {
        // A null list stays null; otherwise the elements are copied into a fresh array.
        super(TypeCloudObj.List, value == null ? null : value.toArray(new CloudObj[value.size()]));
    }

    public CloudObjList(CloudObj... value) {
        super(TypeCloudObj.List, value);
    }

    public int length() {
        return getValue().length;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CloudObjList)) {
            return false;
        }
        return Arrays.equals(getValue(), ((CloudObjList) o).getValue());
    }

    @Override
    public String toString() {
        return toStringArray(getValue(), "[", "]");
    }
}
