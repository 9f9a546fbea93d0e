/*
 * Renders an I420 frame by sampling three single-channel planes at the same coordinate and
 * converting them to RGB in the fragment stage.
 */
package com.rennenor.hi25.ui.room.composite.shader;

/**
 * Converts I420 planes in three luminance textures ("y_tex", "u_tex", "v_tex") to RGB (BT.601,
 * full range).
 */
public class YuvFrameShader extends FrameShader {
    public final int yTexMatrixLocation;
    public final int uTexMatrixLocation;
    public final int vTexMatrixLocation;

    public YuvFrameShader() {
        // Chroma is centred by subtracting 0.5; for example, y 0.5 with u and v samples of 0.5
        // gives zero chroma and grey (0.5, 0.5, 0.5).
        super("precision mediump float;\n"
                + "varying vec2 tc;\n"
                + "uniform sampler2D y_tex;\n"
                + "uniform sampler2D u_tex;\n"
                + "uniform sampler2D v_tex;\n"
                + "void main() {\n"
                + "  float y = texture2D(y_tex, tc).r;\n"
                + "  float u = texture2D(u_tex, tc).r - 0.5;\n"
                + "  float v = texture2D(v_tex, tc).r - 0.5;\n"
                + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
                + "}\n");
        // Sampler uniform locations for the three planes, each looked up once.
        yTexMatrixLocation = getUniformLocation("y_tex");
        uTexMatrixLocation = getUniformLocation("u_tex");
        vTexMatrixLocation = getUniformLocation("v_tex");
    }
}
