/*
 * Keeps downloaded resources as files under a root path, writing each chunk at its offset into a
 * preallocated file while a metadata log records it, so a partial download can be resumed. Files
 * still being written stay in an open-file map. finish drops the log, adds the file size to a
 * running total and closes the file. obtainResource treats a missing log as a complete file and
 * otherwise reloads the logged chunks from disk. With a positive size limit, an access-ordered map
 * drives least-recently-used eviction and is seeded by scanning the root folder.
 */
package com.ralvilin.commons.resource.disk.impl;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceIdAdapter;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;
import com.ralvilin.commons.resource.chunk.impl.ResourceChunkData;
import com.ralvilin.commons.resource.disk.IDownloadDiskCache;
import com.ralvilin.commons.resource.disk.IMetadataLogStorage;
import com.ralvilin.commons.resource.job.IResourceJob;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadDiskCache<T> implements IDownloadDiskCache<T> {

    private static final Logger logger = LoggerFactory.getLogger(DownloadDiskCache.class);

    /**
     * Holds the open files of resources between create (or a reopening writeChunk) and finish;
     * eviction skips any key present here.
     */
    private final Map<T, RandomAccessFile> incompleteResourceIdToFileMap = new HashMap<T, RandomAccessFile>();
    private final IMetadataLogStorage<T> metadataLogStorage;

    /**
     * The true flag orders entries by access, so both put and get move a key to the youngest end
     * and the eldest entry is the least recently used.
     */
    private final LinkedHashMap<T, Long> resourceLruMap = new LinkedHashMap<T, Long>(0, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(Map.Entry<T, Long> eldest) {
            boolean result;
            synchronized (DownloadDiskCache.this) {
                result = currentSizeBytes > config.maxSize()
                        && !incompleteResourceIdToFileMap.containsKey(eldest.getKey());
                if (result) {
                    T key = eldest.getKey();
                    String filename = getFilename(key);
                    if (new File(filename).delete()) {
                        logger.debug("Deleted file from disk cache: {}", filename);
                    } else {
                        logger.warn("Unable to delete file on disk cache: {}", filename);
                    }
                    currentSizeBytes -= eldest.getValue();
                }
            }
            return result;
        }
    };

    private final Config config;
    private final IResourceIdAdapter<T> resourceIdAdapter;
    /**
     * Counts the bytes of finished and scanned files; create records a size in the LRU map but
     * adds nothing here until finish.
     */
    private long currentSizeBytes = 0;

    public DownloadDiskCache(Config config, IResourceIdAdapter<T> resourceIdAdapter,
            IMetadataLogStorage<T> metadataLogStorage) {

        this.config = config;
        this.resourceIdAdapter = resourceIdAdapter;
        this.metadataLogStorage = metadataLogStorage;

        // A limit of zero or less skips the scan, and create then does no LRU tracking.
        if (config.maxSize() > 0) {
            scanForCachedResources();
        }
    }

    @Override
    public void create(T resourceId, IResourceMetadata<T> metadata) {

        String filename = getFilename(resourceId);
        File file = new File(filename);
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            long size = metadata.getTotalSize();
            // Preallocating the full size lets chunks arrive in any order and be written straight
            // at their offsets.
            randomAccessFile.setLength(size);
            incompleteResourceIdToFileMap.put(resourceId, randomAccessFile);
            metadataLogStorage.create(IResourceJob.Type.DOWNLOAD, metadata);

            if (config.maxSize() > 0) {
                resourceLruMap.put(resourceId, size);
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeChunk(T resourceId, IResourceChunk chunk) {
        RandomAccessFile randomAccessFile = incompleteResourceIdToFileMap.get(resourceId);
        // If the file is not open, an existing file is reopened and kept in the map, so a resumed
        // download can continue; a resource that was never created throws.
        if (randomAccessFile == null) {
            String filename = getFilename(resourceId);
            File file = new File(filename);
            if (file.exists()) {
                try {
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    incompleteResourceIdToFileMap.put(resourceId, randomAccessFile);
                } catch (FileNotFoundException e) {
                    throw new RuntimeException();
                }
            } else {
                throw new RuntimeException("File for resource does not exist: " + resourceId);
            }
        }
        int chunkOffset = (int) chunk.getOffset();
        int chunkSize = (int) chunk.getSize();
        try {
            // Chunk bytes reach disk before the log records the chunk, so an IOException here
            // leaves the chunk unlogged.
            randomAccessFile.seek(chunkOffset);
            randomAccessFile.write(chunk.getData().getBytes(), 0, chunkSize);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        metadataLogStorage.writeChunk(resourceId, chunk);
    }

    @Override
    public void finish(T resourceId) {
        // Removing the log first is what marks the resource complete, because obtainResource
        // treats a missing log as a whole file.
        metadataLogStorage.delete(resourceId);
        RandomAccessFile randomAccessFile = incompleteResourceIdToFileMap.get(resourceId);
        if (randomAccessFile != null) {
            try {
                // The total grows by the file's length, which create set to the total size.
                // Closing the file and removing the map entry also makes it eligible for eviction.
                currentSizeBytes += randomAccessFile.length();
                randomAccessFile.close();
                incompleteResourceIdToFileMap.remove(resourceId);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            logger.warn("File not found for resource: {}", resourceId);
        }
    }

    @Override
    public void obtainResource(T resourceId, ObtainCallback<T> callback) {

        // Throws if the log storage still has this log open for writing; returns null when no log
        // file exists.
        IMetadataLogStorage.IReadMetadataLogResult<T> readMetadataLogResult = metadataLogStorage.read(resourceId);
        if (readMetadataLogResult == null) { // whole file is (or should be?) on disk
            String filename = getFilename(resourceId);
            try {
                byte[] bytes = readFile(filename);
                // The result is ignored; this get only moves the key to the most recently used end
                // of the access-ordered map.
                resourceLruMap.get(resourceId);
                callback.completeResource(bytes);
            } catch (FileNotFoundException e) {
                // FileInputStream raises this for a missing file, so an absent file becomes
                // notFound instead of an exception.
                callback.notFound();
            }
        } else {
            callback.inCompleteResource(getIncompleteMetadata(resourceId, readMetadataLogResult));
        }
    }

    private void scanForCachedResources() {
        File rootFolder = new File(config.rootPath());
        if (!rootFolder.exists()) {
            throw new RuntimeException("Cache path does not exist: " + config.rootPath());
        }
        for (File file : rootFolder.listFiles()) {
            String name = file.getName();
            // remove any extension
            name = name.replaceFirst("[.][^.]+$", "");

            // The regex strips only the last extension: "a.b.c" becomes "a.b", and a name without
            // a dot stays as it is.
            T resourceId = resourceIdAdapter.convertFromString(name);
            long fileSize = file.length();
            // Each put may evict the eldest scanned file, judged against the total of the files
            // counted before this one.
            resourceLruMap.put(resourceId, fileSize);
            currentSizeBytes += fileSize;
        }
        logger.info("Disk cache found {} files in cache. Using {} bytes of {} available",
                 resourceLruMap.size(), currentSizeBytes, config.maxSize());
    }

    private IResourceMetadata<T> getIncompleteMetadata(T resourceId,
            IMetadataLogStorage.IReadMetadataLogResult<T> readMetadataLogResult) {

        List<IResourceChunk> chunksToGetFromDisk = readMetadataLogResult.getChunksToGetFromDisk();
        String filename = getFilename(resourceId);
        // Fills each chunk listed as downloaded with its bytes from the partial file before the
        // metadata goes back to the caller.
        readChunks(filename, chunksToGetFromDisk);
        return readMetadataLogResult.getResourceMetadata();
    }

    private void readChunks(String filename, List<IResourceChunk> chunksToGetFromDisk) {
        File file = new File(filename);
        if (!file.exists()) {
            throw new RuntimeException("File not found: " + filename);
        }
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            for (IResourceChunk chunk : chunksToGetFromDisk) {
                int chunkOffset = (int) chunk.getOffset();
                int chunkSize = (int) chunk.getSize();
                byte[] bytes = new byte[chunkSize];
                randomAccessFile.seek(chunkOffset);
                randomAccessFile.read(bytes, 0, chunkSize);
                chunk.downloaded(new ResourceChunkData(bytes));
            }
            randomAccessFile.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] readFile(String filename) throws FileNotFoundException {
        File file = new File(filename);
        // The buffer is sized from the file length up front, and the loop keeps reading until it
        // is full.
        byte[] bytes = new byte[(int) file.length()];
        InputStream is = new FileInputStream(file);
        try {
            is = new BufferedInputStream(is);
            int offset = 0;
            while (offset < bytes.length) {
                int read = is.read(bytes, offset, bytes.length - offset);
                if (read > 0) {
                    offset += read;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (is != null) {
                    // Closing the buffered wrapper also closes the FileInputStream beneath it.
                    is.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return bytes;
    }

    private String getFilename(T resourceId) {
        // The adapter's filename is appended straight to the root path, with no separator added.
        return config.rootPath() + resourceIdAdapter.getResourceFilename(resourceId);
    }
}
