package com.ralvilin.android.opengl.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Vertex data in a direct, native-order float buffer, kept in the context for GLBindVertexAttribute.
 */
public class GLFloatBuffer {
    private final FloatBuffer buffer;

    private GLFloatBuffer(FloatBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Allocates 4 bytes per float, so 12 values take 48 bytes; native byte order is what GL reads,
     * and rewinding to 0 makes readers start at the first value. An empty list gives an empty
     * buffer.
     */
    public static GLFloatBuffer createBuffer(List<Float> values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (Float value : values) {
            buffer.put(value);
        }
        buffer.position(0);
        return new GLFloatBuffer(buffer);
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }
}
