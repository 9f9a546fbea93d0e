/*
 * Accepts jobs, returning a callback to update one's priority by resource id, and takes each
 * chunk's outcome through success or error; Config gives its limits.
 */
package com.ralvilin.commons.resource.job;

import com.ralvilin.commons.resource.chunk.IResourceChunk;

public interface IResourceJobScheduler<T> {

    ControlCallback<T> schedule(IResourceJob<T> job);

    void success(IResourceJob<T> job, IResourceChunk chunk);

    void error(IResourceJob<T> job, IResourceChunk chunk);

    interface ControlCallback<T> {

        void updatePriority(T resourceId);
    }

    interface Config {

        int maxOutstandingChunks();

        int maxChunkRetriesPerJob();
    }
}
