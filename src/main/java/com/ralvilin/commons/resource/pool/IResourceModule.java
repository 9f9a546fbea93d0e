package com.ralvilin.commons.resource.pool;

import com.ralvilin.net.client.IResponseListener;

import java.io.IOException;

/**
 * Transfer operations on one resource. Each call hands its response to the given listener.
 */
public interface IResourceModule<T> {

   Long downloadInit(T resourceId, long totalSize, IResponseListener callback) throws IOException;

   Long downloadChunk(T resourceId, long offset, long size, long totalSize, IResponseListener callback) throws IOException;

   Long uploadChunk(T resourceId, long offset, byte[] chunk, IResponseListener callback) throws IOException;

   Long uploadComplete(T resourceId, long offset, long size, IResponseListener callback) throws IOException;
}
