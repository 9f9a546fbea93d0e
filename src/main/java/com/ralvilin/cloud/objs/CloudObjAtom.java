package com.ralvilin.cloud.objs;

/**
 * Symbolic name; toString gives the bare name.
 */
public class CloudObjAtom extends ACloudObj<String> {
    public CloudObjAtom(String value) {
        super(TypeCloudObj.Atom, value);
    }
}
