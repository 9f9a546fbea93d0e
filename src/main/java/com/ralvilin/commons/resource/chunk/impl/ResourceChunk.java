/*
 * Tracks one byte range, fixed at construction, through its transfer states; state, received data
 * and checksum are volatile so other threads see the latest writes. Each state method overwrites
 * the state with no check of the one before, so the last call wins.
 */
package com.ralvilin.commons.resource.chunk.impl;

import com.ralvilin.commons.resource.chunk.IResourceChunk;

/**
 * Equality is identity: chunks of one resource are told apart by the object, not by the range.
 */
public class ResourceChunk implements IResourceChunk {

    private final long offset;
    private final long size;
    /**
     * Every chunk starts NEW, which none of isDone, isUnavailable or isNotFound report.
     */
    private volatile State state = State.NEW;
    private volatile ResourceChunkData data;
    private volatile String checksum;

    public ResourceChunk(long offset, long size) {
        this.offset = offset;
        this.size = size;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isDone() {
        return state == State.DOWNLOADED || state == State.UPLOADED;
    }

    @Override
    public boolean isUnavailable() {
        return state == State.UNAVAILABLE;
    }

    @Override
    public boolean isNotFound() {
        return state == State.NOT_FOUND;
    }

    @Override
    public String getChecksum() {
        return checksum;
    }

    @Override
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public void uploaded() {
        state = State.UPLOADED;
    }

    @Override
    public void downloaded(ResourceChunkData data) {
        // Data is written before the state, so a thread that reads DOWNLOADED also sees this data.
        this.data = data;
        state = State.DOWNLOADED;
    }

    @Override
    public void unavailable() {
        state = State.UNAVAILABLE;
    }

    @Override
    public void notFound() {
        state = State.NOT_FOUND;
    }

    @Override
    public void failed() {
        state = State.FAILED;
    }

    @Override
    public ResourceChunkData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Example: a new chunk at offset 0 with 1024 bytes prints ResourceChunk{NEW 0+1024}.
        return "ResourceChunk{" + state + " " + offset + "+" + size + "}";
    }
}
