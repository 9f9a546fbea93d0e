// Stand-in for Drawable2d of the Grafika sample app (com.android.grafika.gles): the vertices of a shape.
package com.android.grafika.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Drawable2d {
    public enum Prim {
        /** Unit square centred on the origin. */
        RECTANGLE
    }

    /** Triangle strip of the unit square; texture t runs downwards, as bitmap and decoder rows do. */
    private static final float[] RECTANGLE_COORDS = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] RECTANGLE_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    final FloatBuffer vertexArray;
    final FloatBuffer texCoordArray;
    final int vertexCount;

    public Drawable2d(Prim shape) {
        vertexArray = floatBuffer(RECTANGLE_COORDS);
        texCoordArray = floatBuffer(RECTANGLE_TEX_COORDS);
        vertexCount = RECTANGLE_COORDS.length / 2;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
