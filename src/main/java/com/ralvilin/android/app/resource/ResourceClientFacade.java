/*
 * Turns resource get and set calls into chunked requests and reports each job's single outcome to
 * its listeners. Get goes to download(), which hands over a complete cached file, resumes a
 * partial one, or sends an init request; set goes to upload(), which splits the bytes and
 * schedules them at once. The scheduler passes chunks to ChunkDispatcher, which sends each one
 * through its job and reports the reply as success or error, and the job's reduce() records
 * progress and finishes it. The map of running downloads, the disk cache and the log are shared
 * across these paths under the facade's lock.
 */
package com.ralvilin.android.app.resource;

import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.commons.resource.IResourceFacade;
import com.ralvilin.commons.resource.IResourceListener;
import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceIdAdapter;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;
import com.ralvilin.commons.resource.chunk.impl.ResourceChunk;
import com.ralvilin.commons.resource.chunk.impl.ResourceChunkData;
import com.ralvilin.commons.resource.chunk.impl.ResourceMetadata;
import com.ralvilin.commons.resource.disk.IDownloadDiskCache;
import com.ralvilin.commons.resource.disk.IMetadataLogStorage;
import com.ralvilin.commons.resource.disk.impl.DownloadDiskCache;
import com.ralvilin.commons.resource.disk.impl.MetadataLogStorage;
import com.ralvilin.commons.resource.job.IChunkDispatcher;
import com.ralvilin.commons.resource.job.IDownloadInitChunkResponse;
import com.ralvilin.commons.resource.job.IResourceJob;
import com.ralvilin.commons.resource.job.IResourceJobScheduler;
import com.ralvilin.commons.resource.job.impl.ResourceJobScheduler;
import com.ralvilin.commons.resource.pool.IResourceModule;
import com.ralvilin.commons.resource.pool.IResourceModuleFactory;
import com.ralvilin.net.client.IResponseListener;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

/**
 * Runs chunked transfers of ResourceId resources over the module pool. A download starts with an
 * init request whose reply carries the total size and the first chunk (its length is the chunk
 * size); the other chunks go through the job scheduler into the disk cache, so a broken download
 * resumes from the chunks already on disk. An upload sends its chunks, then a complete request.
 */
public class ResourceClientFacade
{
    private static final String TAG = makeLogTag("ResourceClientFacade");

    /**
     * Upload chunk length; a frame carries at most 65534 bytes, token and header included.
     */
    private static final int UPLOAD_CHUNK_SIZE = 60 * 1024;

    /**
     * At most 8 chunks outstanding and 3 chunk retries per job for the public constructor; the
     * package-private constructor takes any config.
     */
    private static final IResourceJobScheduler.Config SCHEDULER_CONFIG = new IResourceJobScheduler.Config()
    {
        @Override
        public int maxOutstandingChunks()
        {
            return 8;
        }

        @Override
        public int maxChunkRetriesPerJob()
        {
            return 3;
        }
    };

    /**
     * Files are named "type_id"; metadata logs add ".log".
     */
    static final IResourceIdAdapter<ResourceId> ID_ADAPTER = new IResourceIdAdapter<ResourceId>()
    {
        @Override
        public Integer getPriority(ResourceId resourceId)
        {
            return resourceId.getPriority();
        }

        @Override
        public ResourceId convertFromString(String value)
        {
            // Splits at the first '_', so "3_12345" gives type 3 and id 12345; a value with no '_'
            // makes substring throw.
            int split = value.indexOf('_');
            return new ResourceId(Integer.parseInt(value.substring(0, split)), Long.valueOf(value.substring(split + 1)));
        }

        @Override
        public String convertToString(ResourceId resourceId)
        {
            // Joins type and id with '_', the form that convertFromString reads back.
            return resourceId.getType() + "_" + resourceId.getId();
        }

        @Override
        public String getResourceFilename(ResourceId resourceId)
        {
            return convertToString(resourceId);
        }

        @Override
        public String getResourceMetadataFilename(ResourceId resourceId)
        {
            return convertToString(resourceId) + ".log";
        }
    };

    /**
     * Asked for a module on each send; the facade never keeps one.
     */
    private final IResourceModuleFactory<ResourceId> modules;
    /**
     * One instance is shared: the disk cache is built on it, and DownloadJob.closed() writes to it
     * directly.
     */
    private final IMetadataLogStorage<ResourceId> metadataLogStorage;
    private final IDownloadDiskCache<ResourceId> diskCache;
    /**
     * Built with this facade's ChunkDispatcher, which sends every chunk the scheduler hands it.
     */
    private final IResourceJobScheduler<ResourceId> scheduler;

    /**
     * Downloads under way; a second request for the same resource joins the running one. The disk
     * cache, the metadata log and this map are used under this facade's lock.
     */
    private final Map<ResourceId, DownloadJob> downloads = new HashMap<>();

    private final IResourceFacade<ResourceId> resourceFacade = new IResourceFacade<ResourceId>()
    {
        @Override
        public void get(ResourceId resourceId, IResourceListener<ResourceId> listener)
        {
            download(resourceId, listener);
        }

        @Override
        public void set(ResourceId resourceId, byte[] image, IResourceListener<ResourceId> listener)
        {
            upload(resourceId, image, listener);
        }
    };

    public ResourceClientFacade(IDownloadDiskCache.Config diskCacheConfig, IMetadataLogStorage.Config logStorageConfig,
                                ResourceModulePool modulePool)
    {
        this(diskCacheConfig, logStorageConfig, modulePool, SCHEDULER_CONFIG);
    }

    ResourceClientFacade(IDownloadDiskCache.Config diskCacheConfig, IMetadataLogStorage.Config logStorageConfig,
                         IResourceModuleFactory<ResourceId> modules, IResourceJobScheduler.Config schedulerConfig)
    {
        this.modules = modules;
        // The log storage is made first because the disk cache takes it; the dispatcher reads
        // modules only when it sends.
        this.metadataLogStorage = new MetadataLogStorage<>(logStorageConfig, ID_ADAPTER);
        this.diskCache = new DownloadDiskCache<>(diskCacheConfig, ID_ADAPTER, metadataLogStorage);
        this.scheduler = new ResourceJobScheduler<>(schedulerConfig, new ChunkDispatcher(), ID_ADAPTER);
    }

    public IResourceFacade<ResourceId> getResourceFacade()
    {
        return resourceFacade;
    }

    private void download(final ResourceId resourceId, final IResourceListener<ResourceId> listener)
    {
        LOGV(TAG, "get @ " + resourceId);

        // One-slot arrays let the anonymous callback hand out its result, either the cached bytes
        // or a new job whose init is still to be sent; both are used after the lock is released.
        final byte[][] cached = new byte[1][];
        final DownloadJob[] init = new DownloadJob[1];
        synchronized (this)
        {
            DownloadJob running = downloads.get(resourceId);
            if (running != null)
            {
                // A request for a resource that is already downloading joins that job: its
                // listener hears later progress and the one final outcome, but none of the
                // progress already reported.
                running.listeners.add(listener);
                // control stays null while the job waits for the init reply; once the job is
                // scheduled, a joining request updates the scheduler's priority for this id.
                if (running.control != null)
                {
                    running.control.updatePriority(resourceId);
                }
                return;
            }

            // obtainResource must call back before it returns, because cached[0] and init[0] are
            // read right after this block.
            diskCache.obtainResource(resourceId, new IDownloadDiskCache.ObtainCallback<ResourceId>()
            {
                @Override
                public void notFound()
                {
                    // The job goes into the map now, under the lock, so a second request that
                    // arrives before the init reply joins it instead of sending another init.
                    init[0] = new DownloadJob(resourceId, listener);
                    downloads.put(resourceId, init[0]);
                }

                @Override
                public void completeResource(byte[] data)
                {
                    cached[0] = data;
                }

                @Override
                public void inCompleteResource(IResourceMetadata<ResourceId> metadata)
                {
                    LOGV(TAG, "resuming download @ " + resourceId);

                    // The stored metadata takes on the caller's ResourceId before the job uses it.
                    metadata.updateResourceId(resourceId);
                    DownloadJob job = new DownloadJob(resourceId, listener);
                    downloads.put(resourceId, job);
                    // start() runs with the lock held, so a resource whose chunks are all on disk
                    // reaches its listener inside this lock; the lock is reentrant for finish().
                    job.start(metadata);
                }
            });
        }
        if (cached[0] != null)
        {
            // A complete file is handed over directly, with no job and no map entry.
            listener.complete(resourceId, cached[0]);
        }
        // sent without the facade's lock: the reply comes on the connector's reader under its lock
        if (init[0] != null)
        {
            try
            {
                modules.get().downloadInit(resourceId, 0, init[0].initListener());
            }
            catch (IOException e)
            {
                LOGE(TAG, "download init failed @ " + resourceId, e);
                // The init was never answered, so the job has no metadata yet, and fail() only
                // drops the map entry without touching the log.
                init[0].fail(resourceId);
            }
        }
    }

    private void upload(ResourceId resourceId, byte[] image, IResourceListener<ResourceId> listener)
    {
        LOGV(TAG, "set @ " + resourceId + "/" + image.length);

        List<IResourceChunk> chunks = new ArrayList<>();
        // With 60 KiB chunks, a 150000-byte image gives chunks at 0 and 61440 of 61440 bytes each
        // and one at 122880 of 27120 bytes; an empty image gives no chunks.
        for (int offset = 0; offset < image.length; offset += UPLOAD_CHUNK_SIZE)
        {
            chunks.add(new ResourceChunk(offset, Math.min(UPLOAD_CHUNK_SIZE, image.length - offset)));
        }
        // Uploads never enter the downloads map, so two uploads of the same id run as separate
        // jobs, and the scheduler's control handle is not kept.
        UploadJob job = new UploadJob(image, listener);
        job.metadata(new ResourceMetadata<>(resourceId, 0, image.length, chunks.size(), chunks, 0));
        scheduler.schedule(job);
    }

    /**
     * Chunk errors: not_found ends the job as not found, unavailable (and a timeout or a send
     * failure) is retried by the scheduler, anything else fails the job.
     */
    private static boolean isNotFound(Object error)
    {
        return error instanceof ErrorExt && ((ErrorExt) error).getType() == ErrorExt.Type.not_found;
    }

    /**
     * Maps a chunk error to a chunk state as isNotFound's comment lays out; an error that is not
     * an ErrorExt, null included, marks the chunk failed.
     */
    private static void setErrorState(IResourceChunk chunk, Object error)
    {
        if (isNotFound(error))
        {
            chunk.notFound();
        }
        else if (error instanceof ErrorExt && ((ErrorExt) error).getType() == ErrorExt.Type.unavailable)
        {
            chunk.unavailable();
        }
        else
        {
            chunk.failed();
        }
    }

    private class ChunkDispatcher implements IChunkDispatcher<ResourceId>
    {
        @Override
        public void dispatch(final IResourceJob<ResourceId> job, final IResourceChunk chunk,
                             final IResourceJobScheduler<ResourceId> scheduler)
        {
            // This scheduler only ever receives DownloadJob and UploadJob instances, so the cast
            // holds.
            final Job transfer = (Job) job;
            IResponseListener listener = new IResponseListener()
            {
                @Override
                public void responseReceived(Long requestId, Long commandId, Object data)
                {
                    // A reply that received() rejects is reported as an error, with the chunk
                    // state that received() already set.
                    if (transfer.received(chunk, data))
                    {
                        scheduler.success(job, chunk);
                    }
                    else
                    {
                        scheduler.error(job, chunk);
                    }
                }

                @Override
                public void errorReceived(Long requestId, Long commandId, Object data)
                {
                    setErrorState(chunk, data);
                    scheduler.error(job, chunk);
                }

                @Override
                public void timeout(Long requestId, Long commandId, long registered)
                {
                    // A timeout marks the chunk unavailable, the same state a send failure gets
                    // below.
                    chunk.unavailable();
                    scheduler.error(job, chunk);
                }
            };
            try
            {
                // The module is taken from the pool at send time, and an IOException here becomes
                // an unavailable chunk instead of propagating.
                transfer.send(modules.get(), chunk, listener);
            }
            catch (IOException e)
            {
                LOGE(TAG, "chunk not sent @ " + job.getResourceMetadata().getResourceId(), e);
                chunk.unavailable();
                scheduler.error(job, chunk);
            }
        }
    }

    private abstract class Job implements IResourceJob<ResourceId>, IResourceJob.Reducer<ResourceId>
    {
        /**
         * Copy-on-write because download() can add listeners from another thread while complete()
         * or progress() may be iterating.
         */
        final List<IResourceListener<ResourceId>> listeners = new CopyOnWriteArrayList<>();
        /**
         * Chunks not yet handed to the scheduler, in metadata order; metadata() fills it and
         * getChunks() drains it.
         */
        private final Deque<IResourceChunk> pending = new ArrayDeque<>();
        IResourceMetadata<ResourceId> metadata;
        /**
         * Counted up by retry() and reported by getRetriesCount().
         */
        private int retries;
        /**
         * Set once under the facade's lock; later outcomes of the job are dropped.
         */
        volatile boolean ended;

        Job(IResourceListener<ResourceId> listener)
        {
            listeners.add(listener);
        }

        /**
         * Sets the chunks to transfer: those not done yet.
         */
        void metadata(IResourceMetadata<ResourceId> metadata)
        {
            this.metadata = metadata;
            for (IResourceChunk chunk : metadata.getChunks())
            {
                if (!chunk.isDone())
                {
                    pending.add(chunk);
                }
            }
        }

        abstract void send(IResourceModule<ResourceId> module, IResourceChunk chunk, IResponseListener listener)
                throws IOException;

        /**
         * Takes the reply to a chunk; false when it does not complete the chunk.
         */
        abstract boolean received(IResourceChunk chunk, Object data);

        /**
         * Runs under the facade's lock when the job ends in any other way than complete.
         */
        void closed(ResourceId resourceId)
        {
        }

        @Override
        public IResourceMetadata<ResourceId> getResourceMetadata()
        {
            return metadata;
        }

        @Override
        public Reducer<ResourceId> getReducer()
        {
            return this;
        }

        @Override
        public int getRetriesCount()
        {
            return retries;
        }

        @Override
        public void retry()
        {
            retries++;
        }

        @Override
        public List<IResourceChunk> getChunks(int max)
        {
            List<IResourceChunk> chunks = new ArrayList<>();
            // Takes up to max chunks from the front and removes them. With 5 pending and max 8 it
            // returns 5, and after that an empty list, since nothing in this class puts a chunk
            // back.
            while (chunks.size() < max && !pending.isEmpty())
            {
                chunks.add(pending.poll());
            }
            return chunks;
        }

        void progress(ResourceId resourceId)
        {
            // Remaining is the total size of chunks not yet done; for the 150000-byte upload with
            // its first chunk done, listeners get 150000 and 88560.
            long remaining = 0;
            for (IResourceChunk chunk : metadata.getChunks())
            {
                if (!chunk.isDone())
                {
                    remaining += chunk.getSize();
                }
            }
            for (IResourceListener<ResourceId> listener : listeners)
            {
                listener.progress(resourceId, metadata.getTotalSize(), remaining);
            }
        }

        /**
         * False when the job had already ended.
         */
        private boolean end(ResourceId resourceId, boolean complete)
        {
            // The check and set of ended share the facade's lock with the map and the cache. So of
            // complete, abort, fail and notFound, only the first to arrive notifies listeners, and
            // closed() runs before any of them is told.
            synchronized (ResourceClientFacade.this)
            {
                if (ended)
                {
                    return false;
                }
                ended = true;
                if (!complete)
                {
                    closed(resourceId);
                }
                return true;
            }
        }

        /**
         * Called by finish() and by the reply to an upload's complete request.
         */
        void complete(ResourceId resourceId, byte[] data)
        {
            if (end(resourceId, true))
            {
                for (IResourceListener<ResourceId> listener : listeners)
                {
                    listener.complete(resourceId, data);
                }
            }
        }

        @Override
        public void abort(ResourceId resourceId)
        {
            if (end(resourceId, false))
            {
                for (IResourceListener<ResourceId> listener : listeners)
                {
                    listener.aborted(resourceId);
                }
            }
        }

        @Override
        public void fail(ResourceId resourceId)
        {
            LOGV(TAG, "failed @ " + resourceId);
            if (end(resourceId, false))
            {
                for (IResourceListener<ResourceId> listener : listeners)
                {
                    listener.error(resourceId);
                }
            }
        }

        @Override
        public void notFound(ResourceId resourceId)
        {
            if (end(resourceId, false))
            {
                for (IResourceListener<ResourceId> listener : listeners)
                {
                    listener.notFound(resourceId);
                }
            }
        }

        /**
         * Answer to a request of the job as a whole (download init, upload complete): an error
         * ends the job as not found or failed, a timeout fails it.
         */
        abstract class JobRequestListener implements IResponseListener
        {
            private final ResourceId resourceId;

            JobRequestListener(ResourceId resourceId)
            {
                this.resourceId = resourceId;
            }

            @Override
            public void errorReceived(Long requestId, Long commandId, Object data)
            {
                if (isNotFound(data))
                {
                    notFound(resourceId);
                }
                else
                {
                    fail(resourceId);
                }
            }

            @Override
            public void timeout(Long requestId, Long commandId, long registered)
            {
                fail(resourceId);
            }
        }
    }

    private class DownloadJob extends Job
    {
        private final ResourceId resourceId;
        /**
         * Set under the facade's lock by start() or initialized(), the only two places that
         * schedule a download.
         */
        volatile IResourceJobScheduler.ControlCallback<ResourceId> control;

        DownloadJob(ResourceId resourceId, IResourceListener<ResourceId> listener)
        {
            super(listener);
            this.resourceId = resourceId;
        }

        @Override
        public Type getType()
        {
            return Type.DOWNLOAD;
        }

        /**
         * Completes a download whose chunks are all in the cache, else schedules the missing ones.
         */
        void start(IResourceMetadata<ResourceId> metadata)
        {
            // metadata() queues the chunks the cache lacks before either branch runs.
            metadata(metadata);
            if (metadata.isCompleted())
            {
                finish(resourceId);
            }
            else
            {
                control = scheduler.schedule(this);
            }
        }

        IResponseListener initListener()
        {
            return new JobRequestListener(resourceId)
            {
                @Override
                public void responseReceived(Long requestId, Long commandId, Object data)
                {
                    // The reply is taken as an IDownloadInitChunkResponse; an error or a timeout
                    // ends the job through JobRequestListener instead.
                    initialized((IDownloadInitChunkResponse) data);
                }
            };
        }

        /**
         * The first chunk's length sets the chunk size; the cache file and the log are made before
         * the first chunk is written.
         */
        private void initialized(IDownloadInitChunkResponse response)
        {
            byte[] first = response.getBytes();
            long totalSize = response.getTotalSize();
            // Without bytes in the first chunk there is no chunk size, so the job fails at once.
            if (first == null || first.length == 0)
            {
                fail(resourceId);
                return;
            }
            List<IResourceChunk> chunks = new ArrayList<>();
            // Chunks follow the first chunk's length: totalSize 150000 with 65536 first bytes
            // gives offsets 0, 65536 and 131072, the last one 18928 bytes long.
            for (long offset = 0; offset < totalSize; offset += first.length)
            {
                chunks.add(new ResourceChunk(offset, Math.min(first.length, totalSize - offset)));
            }
            IResourceMetadata<ResourceId> metadata =
                    new ResourceMetadata<>(resourceId, response.getImageFormat(), totalSize, chunks.size(), chunks, 0);
            synchronized (ResourceClientFacade.this)
            {
                diskCache.create(resourceId, metadata);
                metadata(metadata);
                // getChunks(1) takes the first chunk out of pending, so the scheduler never
                // requests the bytes that came with the reply.
                IResourceChunk firstChunk = getChunks(1).get(0);
                firstChunk.downloaded(new ResourceChunkData(first));
                // reduce() writes the first chunk; if the write fails, or that chunk completes the
                // file, ended is set and nothing is scheduled.
                reduce(metadata.getResourceId(), firstChunk);
                if (!ended)
                {
                    control = scheduler.schedule(this);
                }
            }
        }

        @Override
        void send(IResourceModule<ResourceId> module, IResourceChunk chunk, IResponseListener listener) throws IOException
        {
            // The first chunk's size is the chunk size, so offset 131072 with 65536-byte chunks is
            // index 2, and the shorter last chunk keeps the sequence.
            long chunkSize = metadata.getChunks().get(0).getSize();
            module.downloadChunk(metadata.getResourceId(), chunk.getOffset() / chunkSize, chunk.getSize(),
                    chunk.getOffset(), listener);
        }

        @Override
        boolean received(IResourceChunk chunk, Object data)
        {
            ResourceChunkData chunkData = (ResourceChunkData) data;
            // A reply must hold exactly the chunk's length; a shorter or longer one marks the
            // chunk failed and goes back to the scheduler as an error.
            if (chunkData.getBytes().length != chunk.getSize())
            {
                chunk.failed();
                return false;
            }
            chunk.downloaded(chunkData);
            return true;
        }

        @Override
        public void reduce(ResourceId resourceId, IResourceChunk chunk)
        {
            // A chunk that did not complete adds nothing.
            if (!chunk.isDone())
            {
                return;
            }
            boolean completed;
            synchronized (ResourceClientFacade.this)
            {
                // A job that has already ended writes nothing more to the cache.
                if (ended)
                {
                    return;
                }
                try
                {
                    diskCache.writeChunk(resourceId, chunk);
                }
                catch (RuntimeException e)
                {
                    LOGE(TAG, "chunk not cached @ " + resourceId, e);
                    // A failed cache write ends the download. This runs under the lock, so
                    // listeners hear error() while it is held, and closed() marks the log.
                    fail(resourceId);
                    return;
                }
                metadata.progress();
                completed = metadata.isCompleted();
            }
            // Progress is reported and the download finished only after the lock is released.
            progress(resourceId);
            if (completed)
            {
                finish(resourceId);
            }
        }

        /**
         * Closes the cache entry and hands out the bytes, joined from the chunks.
         */
        private void finish(ResourceId resourceId)
        {
            // The whole resource goes into one array, so totalSize is taken as an int.
            byte[] data = new byte[(int) metadata.getTotalSize()];
            synchronized (ResourceClientFacade.this)
            {
                // The cache entry is closed and the map entry dropped together, before any
                // listener is told.
                diskCache.finish(resourceId);
                downloads.remove(resourceId);
            }
            for (IResourceChunk chunk : metadata.getChunks())
            {
                // Each chunk's bytes land at that chunk's own offset: the chunk at 65536 fills
                // data[65536] through data[131071].
                System.arraycopy(chunk.getData().getBytes(), 0, data, (int) chunk.getOffset(), (int) chunk.getSize());
            }
            complete(resourceId, data);
        }

        /**
         * Keeps the log and the chunks on disk, so the next request resumes the download.
         */
        @Override
        void closed(ResourceId resourceId)
        {
            // metadata is null only when no init reply came, and in that case no cache entry was
            // created for this job.
            downloads.remove(resourceId);
            if (metadata != null)
            {
                metadataLogStorage.error(resourceId);
            }
        }
    }

    private class UploadJob extends Job
    {
        /**
         * The whole image; each chunk sends a copy of its own range.
         */
        private final byte[] content;

        UploadJob(byte[] content, IResourceListener<ResourceId> listener)
        {
            super(listener);
            this.content = content;
        }

        @Override
        public Type getType()
        {
            return Type.UPLOAD;
        }

        @Override
        void send(IResourceModule<ResourceId> module, IResourceChunk chunk, IResponseListener listener) throws IOException
        {
            int offset = (int) chunk.getOffset();
            // The chunk at 61440 with 61440 bytes sends content[61440] up to content[122879].
            module.uploadChunk(metadata.getResourceId(), offset,
                    Arrays.copyOfRange(content, offset, offset + (int) chunk.getSize()), listener);
        }

        @Override
        boolean received(IResourceChunk chunk, Object data)
        {
            // Any reply to a chunk counts as uploaded; its content is not checked.
            chunk.uploaded();
            return true;
        }

        /**
         * After the last chunk, completes the upload with the last chunk's sequence id and offset.
         */
        @Override
        public void reduce(final ResourceId resourceId, IResourceChunk chunk)
        {
            // The unlocked ended check is only a quick exit. It is repeated under the lock because
            // an outcome can land in between.
            if (!chunk.isDone() || ended)
            {
                return;
            }
            boolean completed;
            synchronized (ResourceClientFacade.this)
            {
                if (ended)
                {
                    return;
                }
                metadata.progress();
                completed = metadata.isCompleted();
            }
            progress(resourceId);
            if (!completed)
            {
                return;
            }
            List<IResourceChunk> chunks = metadata.getChunks();
            try
            {
                // For three chunks this sends sequence 2 and offset 122880; the request goes out
                // after the lock is released.
                modules.get().uploadComplete(resourceId, chunks.size() - 1, chunks.get(chunks.size() - 1).getOffset(),
                        new JobRequestListener(resourceId)
                        {
                            @Override
                            public void responseReceived(Long requestId, Long commandId, Object data)
                            {
                                // Listeners get back the same bytes that were uploaded.
                                complete(resourceId, content);
                            }
                        });
            }
            catch (IOException e)
            {
                LOGE(TAG, "upload complete not sent @ " + resourceId, e);
                // If the complete request cannot be sent, the job fails even though every chunk
                // went up.
                fail(resourceId);
            }
        }
    }
}
