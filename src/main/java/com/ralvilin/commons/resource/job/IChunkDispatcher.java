package com.ralvilin.commons.resource.job;

import com.ralvilin.commons.resource.chunk.IResourceChunk;

/**
 * Sends one chunk and reports it back through scheduler.success or scheduler.error.
 */
public interface IChunkDispatcher<T> {

    void dispatch(IResourceJob<T> job, IResourceChunk chunk, IResourceJobScheduler<T> scheduler);
}
