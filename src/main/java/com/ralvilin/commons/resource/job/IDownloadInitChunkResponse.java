package com.ralvilin.commons.resource.job;

/**
 * Reply to a download init: the format, the total size and the bytes of the first chunk.
 */
public interface IDownloadInitChunkResponse {

    long getImageFormat();

    long getTotalSize();

    byte[] getBytes();
}
