/*
 * Base for module-numbered tuple beans. It packs the module/number key and a version into one long
 * serial version, and decodes both parts back out of it.
 */
package com.ralvilin.app.util;

import com.ralvilin.cloud.util.NumerableArray;

public class Bean extends VTuple {

    private final int module;
    private final int num;
    /**
     * Not final, because BeanFactory overwrites it with the version read from the stream.
     */
    private int version;

    /**
     * @param size   - number of tuple elements
     * @param module - bean module number
     * @param num    - bean number
     */
    public Bean(int size, int module, int num, int version) {
        super(size);
        this.module = module;
        this.num = num;
        this.version = version;
    }

    public int getBeanModNum() {
        // Combines module and num into a single int key used by BeanFactory's registry.
        return NumerableArray.makeKey(module, num);
    }

    void setBeanVersion(int version) {
        this.version = version;
    }

    public long serialVersion() {
        // The key goes above the low 8 bits and the version into them; for key K and version 2
        // this gives K*256+2.
        return (((long) getBeanModNum()) << 8) | version;
    }

    public static int getBeanModNum(long serialVersion) {
        // The unsigned shift drops the low 8 bits, which returns K from K*256+2.
        return (int) (serialVersion >>> 8);
    }

    public static int getBeanVersion(long serialVersion) {
        // Reads only the low four bits of the value.
        return (int) (serialVersion & 0xF);
    }
}
