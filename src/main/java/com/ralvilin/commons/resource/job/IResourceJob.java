package com.ralvilin.commons.resource.job;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;

import java.util.List;

/**
 * One download or upload of a resource, split into chunks that the scheduler hands out.
 */
public interface IResourceJob<T> {

    enum Type {
        DOWNLOAD,
        UPLOAD
    }

    Type getType();

    IResourceMetadata<T> getResourceMetadata();

    Reducer<T> getReducer();

    int getRetriesCount();

    /**
     * Counts one more retry against the job.
     */
    void retry();

    /**
     * Hands out at most max chunks not handed out before; an empty list when none are left.
     */
    List<IResourceChunk> getChunks(int max);

    /**
     * Folds the scheduler's outcomes into the job. All calls come from the scheduler's worker thread.
     */
    interface Reducer<T> {

        /**
         * Called for every chunk reported back, failed ones included.
         */
        void reduce(T resourceId, IResourceChunk chunk);

        void abort(T resourceId);

        void fail(T resourceId);

        void notFound(T resourceId);
    }
}
