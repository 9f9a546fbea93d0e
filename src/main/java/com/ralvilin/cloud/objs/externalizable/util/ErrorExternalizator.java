/*
 * Turns ErrorExt values into three-element tuples and back: the type travels as an atom holding
 * its enum constant's name, while reason and cause are handed to the caller's converter with the
 * same context. Reading checks each part and hands them to createErrorExt, which subclasses can
 * override.
 */
package com.ralvilin.cloud.objs.externalizable.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObjAtom;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.ACloudTupleExternalizatorNumerable;

/**
 * Writes an error as {Atom type name, reason, cause}; reason and cause go through the converter, a
 * missing cause is null.
 */
public class ErrorExternalizator extends ACloudTupleExternalizatorNumerable<ErrorExt> {

    public ErrorExternalizator(int extNum) {
        super(extNum);
    }

    /**
     * Hook for subclasses; the default ignores serialVersion and builds a plain ErrorExt.
     */
    protected ErrorExt createErrorExt(long serialVersion, ErrorExt.Type type, Object reason, ErrorExt cause) {
        return new ErrorExt(this, type, reason, cause);
    }

    @Override
    public CloudObjTuple toCloudObj(ToCloudObjConverter cloudObjConverter, Object context, ErrorExt obj)
            throws CloudDecodeException {
        return new CloudObjTuple(new CloudObjAtom(obj.getType().name()),
                cloudObjConverter.toCloudObj(context, obj.getReason()),
                cloudObjConverter.toCloudObj(context, obj.getCause()));
    }

    @Override
    public ErrorExt fromCloudObj(FromCloudObjConverter cloudObjConverter, Object context, long serialVersion,
                                 ErrorExt object, CloudObjTuple value) throws CloudDecodeException {
        ErrorExt.Type type;
        try {
            // valueOf throws for any atom that does not spell an ErrorExt.Type constant exactly,
            // and that is rethrown as CloudDecodeException.
            type = ErrorExt.Type.valueOf(value.getAtom(1));
        } catch (RuntimeException e) {
            throw new CloudDecodeException("Unknown error type: " + value.element(1), e);
        }
        // Reason is decoded before cause, both with the caller's context.
        Object reason = cloudObjConverter.fromCloudObj(context, value.element(2));
        Object cause = cloudObjConverter.fromCloudObj(context, value.element(3));
        // A cause decoding to null means none; any other non-ErrorExt value is refused.
        if (cause != null && !(cause instanceof ErrorExt)) {
            throw new CloudDecodeException("Error cause is not an error: " + cause);
        }
        // The object parameter is not read; the result comes from createErrorExt.
        return createErrorExt(serialVersion, type, reason, (ErrorExt) cause);
    }
}
