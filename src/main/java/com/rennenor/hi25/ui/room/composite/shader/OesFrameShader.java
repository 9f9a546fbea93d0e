package com.rennenor.hi25.ui.room.composite.shader;

/**
 * Draws an external OES texture (camera or decoder output); its sampler is "oes_tex".
 */
public class OesFrameShader extends FrameShader {
    public OesFrameShader() {
        super("#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 tc;\n"
                + "uniform samplerExternalOES oes_tex;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(oes_tex, tc);\n"
                + "}\n");
    }
}
