/*
 * Static helpers that unwrap a CloudObj into its plain Java value. Each public getter passes its
 * expected class to one shared checker, so a null input yields null and an object of a different
 * kind throws IllegalStateException.
 */
package com.ralvilin.cloud.objs;

public class CloudObjAdapter {
    public static String getAtom(final CloudObj obj) {
        return getValueOfType(CloudObjAtom.class, obj);
    }

    public static Long getLong(final CloudObj obj) {
        return getValueOfType(CloudObjLong.class, obj);
    }

    public static byte[] getBinary(final CloudObj obj) {
        return getValueOfType(CloudObjBinary.class, obj);
    }

    @SuppressWarnings({"unchecked"})
    private static <V> V getValueOfType(final Class<? extends CloudObj> type, final CloudObj obj) {
        if (obj == null) {
            return null;
        }
        if (!type.isInstance(obj)) {
            throw new IllegalStateException("Element is not " + type.getSimpleName() + ", the type is " + obj.getClass());
        }
        // The unchecked cast to V is correct only because each caller pairs a class with the value
        // type that class holds.
        return (V) obj.getValue();
    }
}
