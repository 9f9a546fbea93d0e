/*
 * Enumerates seven kinds of cloud value, from Long through List.
 */
package com.ralvilin.cloud.objs;

public enum TypeCloudObj {
    Long,
    Boolean,
    Atom,
    String,
    Binary,
    Tuple,
    List
}
