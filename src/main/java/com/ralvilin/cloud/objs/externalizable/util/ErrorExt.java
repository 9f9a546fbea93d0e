/*
 * Externalizable error value holding a type, an arbitrary reason and an optional cause that chains
 * to another ErrorExt. It reports serial version 1 and uses whatever externalizator its creator
 * supplies.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizable;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizator;

public class ErrorExt implements CloudObjExternalizable {
    private final CloudObjExternalizator externalizator;
    private final ErrorExt.Type type;
    private Object reason;
    private ErrorExt cause;

    /**
     * Leaves cause null, which ends the chain.
     */
    public ErrorExt(CloudObjExternalizator externalizator, ErrorExt.Type type, Object reason) {
        this(externalizator, type, reason, null);
    }

    public ErrorExt(CloudObjExternalizator externalizator, ErrorExt.Type type, Object reason, ErrorExt cause) {
        this.externalizator = externalizator;
        this.type = type;
        this.reason = reason;
        this.cause = cause;
    }

    public ErrorExt.Type getType() {
        return type;
    }

    public Object getReason() {
        return reason;
    }

    public ErrorExt getCause() {
        return cause;
    }

    /**
     * Recurses through the cause chain via each cause's own toString, printing null at its end.
     */
    public String toString() {
        return "Error{type=" + this.type + ", reason=" + this.reason + ", cause=" + this.cause + '}';
    }

    /**
     * Returned as given at construction, possibly null; ExtToConverter throws NullPointerException
     * when it finds none.
     */
    public CloudObjExternalizator getExternalizator() {
        return this.externalizator;
    }

    public long serialVersion() {
        return 1L;
    }

    public static enum Type {
        unavailable,
        validation,
        handling,
        not_found,
        authorized,
        internal;
    }
}
