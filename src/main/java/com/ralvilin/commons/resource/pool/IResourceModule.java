package com.ralvilin.commons.resource.pool;

import com.ralvilin.net.client.IResponseListener;

import java.io.IOException;

/**
 * Transfer operations on one resource. Each call hands its response to the given listener.
 */
public interface IResourceModule<T> {

   Long downloadInit(T resourceId, long screenType, IResponseListener callback) throws IOException;

   /**
    * seqId is the chunk's index, offset divided by the length of the first chunk (the one the init
    * reply carried); chunkSize is this chunk's own length, shorter for the last one.
    */
   Long downloadChunk(T resourceId, long seqId, long chunkSize, long offset, IResponseListener callback) throws IOException;

   Long uploadChunk(T resourceId, long offset, byte[] chunk, IResponseListener callback) throws IOException;

   Long uploadComplete(T resourceId, long lastSeqId, long lastChunkOffset, IResponseListener callback) throws IOException;
}
