/*
 * Per-resource log of an upload or download job. create records the metadata, writeChunk appends
 * chunk progress, and error and delete end the job. read rebuilds the metadata together with the
 * chunks whose bytes must be loaded from disk.
 */
package com.ralvilin.commons.resource.disk;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;
import com.ralvilin.commons.resource.job.IResourceJob;

import java.util.List;

public interface IMetadataLogStorage<T> {

    void create(IResourceJob.Type jobType, IResourceMetadata<T> metadata);

    void writeChunk(T resourceId, IResourceChunk chunk);

    void error(T resourceId);

    void delete(T resourceId);

    IReadMetadataLogResult<T> read(T resourceId);

    interface IReadMetadataLogResult<T> {

        IResourceMetadata<T> getResourceMetadata();

        List<IResourceChunk> getChunksToGetFromDisk();

    }

    interface Config {

        String rootPath();

    }
}
