/*
 * Stores objects under int keys: the high 16 bits pick a module row and the low 16 bits an index
 * within it, packed by makeKey and unpacked by getModuleId and getNum. A row is allocated on its
 * first add and grown on demand. get returns null for any absent slot, and the iterator walks rows
 * in module order and each row in index order, skipping nulls.
 */
package com.ralvilin.cloud.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NumerableArray<A> implements Iterable<A> {

    /*

    2 bytes   2 bytes
    module id, object id

    */

    private final int maxModuleId;
    private Object[][] data;

    public NumerableArray() {
        this(2048);
    }

    public NumerableArray(int maxModuleId) {
        this.maxModuleId = maxModuleId;
        // One row for each module id from 0 through maxModuleId inclusive; each row stays null
        // until its first add.
        data = new Object[maxModuleId + 1][];
    }

    public void add(int moduleIdNum, A o) {
        int moduleId = getModuleId(moduleIdNum);
        if (moduleId > maxModuleId) {
            throw new IllegalArgumentException("Module id is out of range. Current limit is " + maxModuleId);
        }

        Object[] objects = data[moduleId];
        if (objects == null) {
            objects = new Object[100];
            data[moduleId] = objects;
        }

        int id = getNum(moduleIdNum);
        while (id >= objects.length) {
            // This is reached only when id is at least the row length, which starts at 100, so id
            // plus a tenth of id always exceeds id and one pass suffices. For id 150 in a 100-slot
            // row, the new length is 165.
            Object[] newObjects = new Object[id + id * 10 / 100]; // increase by 10%
            System.arraycopy(objects, 0, newObjects, 0, objects.length);
            data[moduleId] = newObjects;
            objects = newObjects;
        }
        objects[id] = o;
    }

    public A get(int moduleIdNum) {
        int moduleId  = getModuleId(moduleIdNum);
        if (moduleId > maxModuleId) {
            return null;
        }

        int id = getNum(moduleIdNum);
        Object[] objects = data[moduleId];
        // A missing row or an index past the row's end reads as null, the same as an empty slot.
        return objects != null && id < objects.length ? (A) objects[id] : null;
    }

    @Override
    public Iterator<A> iterator() {
        return new NumerableArrayIterator();
    }

    private class NumerableArrayIterator implements Iterator<A> {

        private int moduleId = 0;
        private int objId = 0;
        private Object nextObj;

        private NumerableArrayIterator() {
            findNext();
        }

        @Override
        public boolean hasNext() {
            return nextObj != null;
        }

        @Override
        public A next() {
            if (hasNext()) {
                Object obj = nextObj;
                findNext();
                return (A) obj;
            } else {
                throw new NoSuchElementException();
            }
        }

        /**
         * Resumes from the saved moduleId and objId cursor. objId is advanced before returning, so
         * the next call starts after the slot just found. nextObj becomes null once every row is
         * exhausted.
         */
        private void findNext() {
            while (moduleId <= maxModuleId) {
                Object[] objs = data[moduleId];
                if (objs != null) {
                    while (objId < objs.length) {
                        Object obj = objs[objId];
                        objId++;
                        if (obj != null) {
                            nextObj = obj;
                            return;
                        }
                    }
                }
                objId = 0;
                moduleId++;
            }
            nextObj = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    };

    public static int getModuleId(int moduleIdNum) {
        return (0xffff0000 & moduleIdNum) >>> 16;
    }

    public static int getNum(int moduleIdNum) {
        return 0xffff & moduleIdNum;
    }

    public static int makeKey(int moduleId, int num) {
        long key = num;
        // For moduleId 3 and num 7 this gives 3 << 16 | 7 = 196615.
        key |= (long) moduleId << 16;
        return (int) key;
    }
}
