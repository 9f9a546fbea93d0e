package com.ralvilin.commons.resource;

/**
 * Outcome of one resource download or upload. Exactly one of complete, error, aborted and notFound
 * ends a transfer; progress may come before it.
 */
public interface IResourceListener<T> {

    void complete(T resourceId, byte[] data);

    void progress(T resourceId, long total, long remaining);

    void error(T resourceId);

    void aborted(T resourceId);

    void notFound(T resourceId);
}
