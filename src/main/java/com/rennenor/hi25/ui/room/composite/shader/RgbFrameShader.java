/*
 * Draws a 2D RGB texture through FrameShader's full-viewport vertex stage.
 */
package com.rennenor.hi25.ui.room.composite.shader;

/**
 * Draws an RGB 2D texture; its sampler is "rgb_tex".
 */
public class RgbFrameShader extends FrameShader {
    public final int rgbTexMatrixLocation;

    public RgbFrameShader() {
        super("precision mediump float;\n"
                + "varying vec2 tc;\n"
                + "uniform sampler2D rgb_tex;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(rgb_tex, tc);\n"
                + "}\n");
        // Holds the location of the rgb_tex sampler uniform, looked up once after the program is
        // built.
        rgbTexMatrixLocation = getUniformLocation("rgb_tex");
    }
}
