/*
 * Holds a chunk's bytes; the array is stored and returned as given, never copied.
 */
package com.ralvilin.commons.resource.chunk.impl;

public class ResourceChunkData {

    private final byte[] bytes;

    public ResourceChunkData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
