package com.ralvilin.commons.resource.chunk;

import com.ralvilin.commons.resource.chunk.impl.ResourceChunkData;

/**
 * One byte range of a resource and the state of its transfer.
 */
public interface IResourceChunk {

    enum State {
        NEW,
        DOWNLOADED,
        UPLOADED,
        UNAVAILABLE,
        NOT_FOUND,
        FAILED
    }

    State getState();

    long getOffset();

    long getSize();

    /**
     * True once the chunk is DOWNLOADED or UPLOADED.
     */
    boolean isDone();

    boolean isUnavailable();

    boolean isNotFound();

    String getChecksum();

    void setChecksum(String checksum);

    void uploaded();

    void downloaded(ResourceChunkData data);

    /**
     * The transfer may succeed later; the scheduler retries such a chunk.
     */
    void unavailable();

    void notFound();

    void failed();

    ResourceChunkData getData();
}
