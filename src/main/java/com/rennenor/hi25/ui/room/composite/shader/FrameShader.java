package com.rennenor.hi25.ui.room.composite.shader;

import org.webrtc.GlShader;
import org.webrtc.GlUtil;

import java.nio.FloatBuffer;

/**
 * Draws a video frame over the full viewport. Vertices come from "in_pos", texture coordinates from
 * "in_tc", transformed by the "texMatrix" uniform.
 */
public abstract class FrameShader extends GlShader {
    /** Full viewport as a 4-vertex triangle strip. */
    public static final FloatBuffer FULL_RECTANGLE_BUF = GlUtil.createFloatBuffer(new float[] {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    });

    /** Texture coordinates matching FULL_RECTANGLE_BUF. */
    public static final FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(new float[] {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    });

    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;\n"
            + "attribute vec4 in_tc;\n"
            + "uniform mat4 texMatrix;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = in_pos;\n"
            + "  tc = (texMatrix * in_tc).xy;\n"
            + "}\n";

    public final int texMatrixLocation;

    protected FrameShader(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
        texMatrixLocation = getUniformLocation("texMatrix");
    }
}
