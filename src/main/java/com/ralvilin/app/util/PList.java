/*
 * List wrapper that encodes through a ListExternalizator with id 3. On decode it rebuilds a PList
 * over an ArrayList presized to the incoming element count.
 */
package com.ralvilin.app.util;

import com.ralvilin.cloud.objs.externalizable.util.ListExt;
import com.ralvilin.cloud.objs.externalizable.util.ListExternalizator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PList<E> extends ListExt<E> {

    /**
     * Declared before EMPTY so it is already set when EMPTY's constructor reads it during static
     * initialization.
     */
    public static final ListExternalizator  EXTERNALIZATOR = new ListExternalizator(3) {

        protected ListExt createListExt(long serialVersion, int size) {
            return new PList(new ArrayList(size));
        }
    };

    /**
     * Shared by every PList built from null; its backing Collections.emptyList() is immutable.
     */
    private static final PList EMPTY = new PList(Collections.emptyList());

    public PList() {
        super(new ArrayList<E>(), EXTERNALIZATOR);
    }

    public PList(List<E> c) {
        // A null list is replaced by the shared EMPTY instance instead of being stored.
        super(c == null ? EMPTY : c, EXTERNALIZATOR);
    }
}
