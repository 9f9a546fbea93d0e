/*
 * Map wrapper that encodes through a MapExternalizator with id 4. On decode it rebuilds a PMap
 * over a HashMap created with the incoming entry count.
 */
package com.ralvilin.app.util;

import com.ralvilin.cloud.objs.externalizable.util.MapExt;
import com.ralvilin.cloud.objs.externalizable.util.MapExternalizator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PMap<K,V> extends MapExt<K,V> {

    /**
     * Declared before EMPTY so it is already set when EMPTY is constructed during static
     * initialization.
     */
    public static final MapExternalizator  EXTERNALIZATOR = new MapExternalizator(4) {

        public MapExt createMapExt(long serialVersion, int size) {
            return new PMap(new HashMap(size));
        }
    };

    /**
     * Shared by every PMap built from null; its backing Collections.emptyMap() is immutable.
     */
    private static final PMap EMPTY = new PMap(Collections.emptyMap());

    public PMap() {
        super(new HashMap<K,V>(), EXTERNALIZATOR);
    }

    public PMap(Map<K,V> m) {
        // A null map is replaced by the shared EMPTY instance.
        super(m == null ? EMPTY : m, EXTERNALIZATOR);
    }

}
