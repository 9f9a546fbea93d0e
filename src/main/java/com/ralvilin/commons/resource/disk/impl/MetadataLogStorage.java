/*
 * Keeps one text log per resource under the root path. create writes six header lines (job type,
 * resource id, checksum, total size, chunk count, image format), then one layout line per chunk,
 * then state lines for chunks already done. writeChunk appends one state line per finished chunk.
 * Writers stay open in a map until delete or error closes them, and read refuses a resource whose
 * writer is open. read parses the log back into metadata and works out which chunks must be
 * reloaded from disk; a missing log yields null.
 */
package com.ralvilin.commons.resource.disk.impl;

import com.ralvilin.commons.resource.chunk.IResourceChunk;
import com.ralvilin.commons.resource.chunk.IResourceIdAdapter;
import com.ralvilin.commons.resource.chunk.IResourceMetadata;
import com.ralvilin.commons.resource.chunk.impl.ResourceChunk;
import com.ralvilin.commons.resource.chunk.impl.ResourceMetadata;
import com.ralvilin.commons.resource.disk.IMetadataLogStorage;
import com.ralvilin.commons.resource.job.IResourceJob;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataLogStorage<T> implements IMetadataLogStorage<T> {

    private static final Logger logger = LoggerFactory.getLogger(MetadataLogStorage.class);
    /**
     * Holds open writers by resource id; an entry blocks read for that resource until delete or
     * error drops it.
     */
    private final Map<T, Writer> resourceIdToOpenFilesMap = new HashMap<T, Writer>();

    private final Config config;
    private final IResourceIdAdapter<T> resourceIdAdapter;

    /**
     * Matches the layout lines written by create: group 1 is the offset and group 2 the size.
     */
    private final Pattern chunkPattern = Pattern.compile("CHUNK OFFSET=(\\d+) SIZE=(\\d+)");
    /**
     * Groups: 1 is the state, 2 the offset, 3 the size and 5 the optional checksum of word
     * characters and dots. Group 4 is the whole optional " CHECKSUM=" part, so group 5 is null
     * when that part is absent.
     */
    private final Pattern chunkStatePattern = Pattern.compile("CHUNK STATE=(\\w+) OFFSET=(\\d+) SIZE=(\\d+)( CHECKSUM=([\\w\\.]+))?");

    public MetadataLogStorage(Config config, IResourceIdAdapter<T> resourceIdAdapter) {
        this.config = config;
        this.resourceIdAdapter = resourceIdAdapter;
    }

    @Override
    public void create(IResourceJob.Type jobType, IResourceMetadata<T> metadata) {
        T resourceId = metadata.getResourceId();
        String filename = getFilename(resourceId);
        try {
            // Writes are buffered, hence the explicit flush calls.
            Writer writer = new FileWriter(filename);
            // FileWriter without append truncates the file, so recreating a resource starts a
            // fresh log; the writer is kept open for later writeChunk calls.
            resourceIdToOpenFilesMap.put(resourceId, writer);
            writer.write(String.format("JOB_TYPE=%s%n", jobType));
            writer.write(String.format("RESOURCE_ID=%s%n", resourceIdAdapter.convertToString(resourceId)));
            writer.write(String.format("CHECKSUM=%s%n", metadata.getChecksum()));
            writer.write(String.format("TOTAL_SIZE=%s%n", metadata.getTotalSize()));
            writer.write(String.format("CHUNK_COUNT=%s%n", metadata.getChunkCount()));
            writer.write(String.format("IMAGE_FORMAT=%s%n", metadata.getImageFormat()));
            for (IResourceChunk chunk : metadata.getChunks()) {
                writer.write(String.format("CHUNK OFFSET=%s SIZE=%s%n", chunk.getOffset(), chunk.getSize()));
            }
            // Chunks already done when the job starts get state lines right away, in the same form
            // writeChunk appends, so read handles both alike.
            for (IResourceChunk chunk : metadata.getChunks()) {
                if (chunk.isDone()) {
                    writer.write(String.format("CHUNK STATE=%s OFFSET=%s SIZE=%s",
                                               chunk.getState(), chunk.getOffset(), chunk.getSize()));
                    if (chunk.getChecksum() != null) {
                        writer.write(String.format(" CHECKSUM=%s%n", chunk.getChecksum()));
                    } else {
                        // A bare "\n" ends the line when there is no checksum; Scanner.nextLine
                        // accepts it as well as the platform separator that %n writes.
                        writer.write("\n");
                    }
                }
            }
            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IReadMetadataLogResult<T> read(T resourceId) {
        if (resourceIdToOpenFilesMap.containsKey(resourceId)) {
            throw new RuntimeException("Cannot read if resource is being already written");
        }
        String filename = getFilename(resourceId);
        File file = new File(filename);
        if (file.exists()) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(file);
                // Header lines are read strictly in the order create wrote them. split("=")[1]
                // takes only the text between the first and second "=", and an empty value leaves
                // no second element, so that index throws.
                IResourceJob.Type jobType = IResourceJob.Type.valueOf(scanner.nextLine().split("=")[1]);
                T resourceId2 = resourceIdAdapter.convertFromString(scanner.nextLine().split("=")[1]);
                long checksum = Long.valueOf(scanner.nextLine().split("=")[1]);
                long totalSize = Long.valueOf(scanner.nextLine().split("=")[1]);
                long chunkCount = Long.valueOf(scanner.nextLine().split("=")[1]);
                long imageFormat = Long.valueOf(scanner.nextLine().split("=")[1]);
                List<IResourceChunk> chunks = new ArrayList<IResourceChunk>((int) chunkCount);
                ResourceMetadata<T> resourceMetadata = new ResourceMetadata<T>(
                        resourceId2, imageFormat, totalSize, chunkCount, chunks, checksum);
                // Chunks are indexed by offset because state lines identify their chunk by offset
                // alone; the size in a state line is not checked against the layout.
                Map<Long, ResourceChunk> chunkMap = new HashMap<Long, ResourceChunk>((int) chunkCount);
                // Exactly chunkCount layout lines must follow the header, and any line that does
                // not match throws.
                for (int i = 0; i < chunkCount; i++) {
                    String line = scanner.nextLine();
                    Matcher matcher = chunkPattern.matcher(line);
                    if (matcher.matches()) {
                        long offset = Long.valueOf(matcher.group(1));
                        long size = Long.valueOf(matcher.group(2));
                        ResourceChunk chunk = new ResourceChunk(offset, size);
                        chunkMap.put(offset, chunk);
                        chunks.add(chunk);
                    } else {
                        throw new RuntimeException("Invalid chunk format: " + line);
                    }
                }

                List<IResourceChunk> chunksToGetFromDisk = new ArrayList<IResourceChunk>();
                List<IResourceChunk> uploadedChunks = new ArrayList<IResourceChunk>();
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    Matcher matcher = chunkStatePattern.matcher(line);
                    if (matcher.matches()) {
                        IResourceChunk.State state = IResourceChunk.State.valueOf(matcher.group(1));
                        // The offset must be one from the layout lines; otherwise chunk is null
                        // here.
                        IResourceChunk chunk = chunkMap.get(Long.valueOf(matcher.group(2)));
                        String checksum2 = matcher.group(5);
                        chunk.setChecksum(checksum2);
                        // UPLOADED chunks are marked as uploaded, DOWNLOADED chunks are queued so
                        // their bytes can be read back from the partial file, and any other state
                        // aborts the read.
                        switch (state) {
                            case UPLOADED: {
                                chunk.uploaded();
                                uploadedChunks.add(chunk);
                                break;
                            }
                            case DOWNLOADED: {
                                chunksToGetFromDisk.add(chunk);
                                break;
                            }
                            default: {
                                throw new RuntimeException("Unhandled state: " + state);
                            }
                        }
                        // Each state line counts as one step of progress, so a repeated line for
                        // the same offset counts twice.
                        resourceMetadata.progress();
                    } else {
                        throw new RuntimeException("Invalid chunk format: " + line);
                    }
                }
                scanner.close();
                // For an upload, every chunk not yet uploaded must be read from disk again. With
                // layout offsets 0, 100 and 200 and UPLOADED lines for 0 and 200, only the chunk
                // at 100 is returned and the metadata stays incomplete.
                if (IResourceJob.Type.UPLOAD.equals(jobType)) {
                    for (IResourceChunk chunk : chunks) {
                        if (!uploadedChunks.contains(chunk)) {
                            chunksToGetFromDisk.add(chunk);
                        }
                    }
                    if (chunksToGetFromDisk.size() == 0) {
                        resourceMetadata.completed();
                    }
                } else if (IResourceJob.Type.DOWNLOAD.equals(jobType)) {
                    // For a download, the metadata is complete when the DOWNLOADED lines number
                    // exactly chunkCount: 4 lines for 4 chunks completes it, while 3 leave it
                    // partial with those 3 listed for reading.
                    if (chunksToGetFromDisk.size() == chunkCount) {
                        resourceMetadata.completed();
                    }
                }
                return new ReadMetadataLogResult<T>(jobType, resourceMetadata, chunksToGetFromDisk);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);                
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        // No log file means no job is recorded for the resource; DownloadDiskCache takes this as a
        // complete file.
        return null;
    }

    @Override
    public void writeChunk(T resourceId, IResourceChunk chunk) {
        Writer writer = resourceIdToOpenFilesMap.get(resourceId);
        // Without an open writer, an existing log is reopened in append mode and kept, so a job
        // resumed by a new instance keeps logging. With no log file, the chunk only triggers a
        // warning and is dropped.
        if (writer == null) {
            String filename = getFilename(resourceId);
            File file = new File(filename);
            if (file.exists()) {
                try {
                    writer = new FileWriter(file, true);
                    resourceIdToOpenFilesMap.put(resourceId, writer);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (writer != null) {
            try {
                writer.write(String.format("CHUNK STATE=%s OFFSET=%s SIZE=%s",
                                           chunk.getState(), chunk.getOffset(), chunk.getSize()));
                if (chunk.getChecksum() != null) {
                    writer.write(String.format(" CHECKSUM=%s%n", chunk.getChecksum()));
                } else {
                    writer.write("\n");
                }
                // Flushing each line lets a later read see every chunk logged so far.
                writer.flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            logger.warn("File not found for resource: {}", resourceId);
        }
    }

    @Override
    public void delete(T resourceId) {
        Writer writer = resourceIdToOpenFilesMap.get(resourceId);
        try {
            if (writer != null) {
                writer.close();
            }
            String filename = getFilename(resourceId);
            // A failed deletion is only logged, and the map entry is still removed; if close
            // throws, neither step happens.
            if (!new File(filename).delete()) {
                logger.warn("Unable to delete file: {}", filename);
            }
            resourceIdToOpenFilesMap.remove(resourceId);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void error(T resourceId) {
        // Unlike delete, this keeps the log file, so a later read can rebuild the job's progress.
        Writer writer = resourceIdToOpenFilesMap.get(resourceId);
        try {
            if (writer != null) {
                writer.close();
            }
            resourceIdToOpenFilesMap.remove(resourceId);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String getFilename(T resourceId) {
        // The adapter's metadata filename is appended directly to the root path.
        return config.rootPath() + resourceIdAdapter.getResourceMetadataFilename(resourceId);
    }

    /**
     * Result of read: the rebuilt metadata and the chunks whose bytes must be loaded from the
     * resource file, with the job type stored alongside.
     */
    static class ReadMetadataLogResult<T> implements IReadMetadataLogResult<T> {

        private final IResourceJob.Type jobType;
        private final IResourceMetadata<T> resourceMetadata;
        private final List<IResourceChunk> chunksToGetFromDisk;

        ReadMetadataLogResult(IResourceJob.Type jobType, IResourceMetadata<T> resourceMetadata,
                              List<IResourceChunk> chunksToGetFromDisk) {

            this.jobType = jobType;
            this.resourceMetadata = resourceMetadata;
            this.chunksToGetFromDisk = chunksToGetFromDisk;
        }

        @Override
        public IResourceMetadata<T> getResourceMetadata() {
            return resourceMetadata;
        }

        @Override
        public List<IResourceChunk> getChunksToGetFromDisk() {
            return chunksToGetFromDisk;
        }
    }
}
