/*
 * Builds the OpenGL scene for the profile screen's camera preview. prepareContext creates an EGL
 * context, sets blend and clear state, builds four shader programs and two vertex buffers, and
 * registers them on the GLContext under string keys before running the callback.
 * prepareComposition then builds the node tree, and its nodes find those resources again by the
 * same keys, so the strings in both methods must match exactly. One GLIfNotFrame node holds a stub
 * subtree and a mirrored camera subtree with a grab port, and dispose releases every shader before
 * the base class cleans up.
 */
package com.rennenor.hi25.ui.profile;

import android.content.Context;
import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLCompositeNode;
import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.StaticValueSupplier;
import com.ralvilin.android.opengl.ValueSupplier;
import com.ralvilin.android.opengl.impl.CompositeRenderer;
import com.ralvilin.android.opengl.impl.GLCompositeNodeImpl;
import com.ralvilin.android.opengl.impl.GLDrawViewPort;
import com.ralvilin.android.opengl.impl.GLFloatBuffer;
import com.ralvilin.android.opengl.impl.GLGrabPort;
import com.ralvilin.android.opengl.impl.GLNodeImpl;
import com.ralvilin.android.opengl.impl.GLTexture;
import com.ralvilin.android.opengl.impl.GLViewPortListener;
import com.ralvilin.android.opengl.impl.GLViewPortNew;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.room.composite.GLDrawFrame;
import com.rennenor.hi25.ui.room.composite.GLDrawSpinner;
import com.rennenor.hi25.ui.room.composite.GLDrawSquare;
import com.rennenor.hi25.ui.room.composite.GLIfNotFrame;
import com.rennenor.hi25.ui.room.composite.GLTextureFrame;
import com.rennenor.hi25.ui.room.composite.shader.RgbFrameShader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.webrtc.EglBase;
import org.webrtc.GlShader;
import org.webrtc.WebRtcHack;

public class ProfileCompositeRenderer extends CompositeRenderer {

    /**
     * Created on the GL thread in prepareContext and null before that.
     */
    private EglBase.Context eglContext;
    private RgbFrameShader rgbFrameShader;

    private GlShader drawColorShader;
    private GlShader drawTextureShader;
    private GlShader drawTextureMatrixShader;

    /**
     * Run at the end of prepareContext, once every program and buffer is registered and eglContext
     * is set.
     */
    private final Runnable callback;

    ProfileCompositeRenderer(Context context, Runnable callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Returns null until prepareContext has run at least once.
     */
    EglBase.Context getEglContext() {
        return eglContext;
    }

    @Override
    protected void prepareContext(GLContext glContext) {
        eglContext = WebRtcHack.createEglBaseContext();

        // An unpack alignment of 1 lets texture uploads use tightly packed rows of any length,
        // such as RGB rows of 3 bytes per pixel whose byte count is not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glClearColor(0.15f, 0.15f, 0.15f, 1.0f);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Source weight GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so
        // source colors must already be multiplied by their alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        rgbFrameShader = new RgbFrameShader();
        // Nodes read this key back by name, for example the "programFrame" attribute of
        // GLDrawFrame in createViewFrame.
        glContext.setAttribute("program_draw_frame_rgb", rgbFrameShader);

        // Passes each vertex's color through unchanged; gl_PointSize matters only when drawing
        // points.
        drawColorShader = new GlShader(
                "attribute vec4 a_Position; " +
                        "attribute vec4 a_Color; " +
                        "varying vec4 v_Color; " +
                        "void main() { " +
                        "gl_Position = a_Position; " +
                        "gl_PointSize = 5.0; " +
                        "v_Color = a_Color; " +
                        "}",
                "precision mediump float; " +
                        "varying vec4 v_Color; " +
                        "void main() { " +
                        "gl_FragColor = v_Color; " +
                        "}"
        );

        // Positions are used as clip coordinates with no transform, so a quad spanning -1 to +1
        // fills the current viewport.
        drawTextureShader = new GlShader(
                "attribute vec4 a_Position; " +
                "attribute vec2 a_Texture; " +
                "varying vec2 v_Texture; " +
                "void main() { " +
                "gl_Position = a_Position; " +
                "v_Texture = a_Texture; " +
                "}",
                "precision mediump float; " +
                "uniform sampler2D u_TextureUnit; " +
                "varying vec2 v_Texture; " +
                "void main() { " +
                "gl_FragColor = texture2D(u_TextureUnit, v_Texture); " +
                "}"
        );

        // Same texture sampling as the previous program, but each position is multiplied by
        // u_Matrix first, so a node can move, scale or flip the quad.
        drawTextureMatrixShader = new GlShader(
                "attribute vec4 a_Position; " +
                "uniform mat4 u_Matrix; " +
                "attribute vec2 a_Texture; " +
                "varying vec2 v_Texture; " +
                "void main() { " +
                "gl_Position = u_Matrix * a_Position; " +
                "v_Texture = a_Texture; " +
                "}",
                "precision mediump float; " +
                        "uniform sampler2D u_TextureUnit; " +
                        "varying vec2 v_Texture; " +
                        "void main() { " +
                        "gl_FragColor = texture2D(u_TextureUnit, v_Texture); " +
                        "}"
        );

        glContext.setAttribute("program_draw_color", drawColorShader);
        glContext.setAttribute("program_draw_texture", drawTextureShader);
        glContext.setAttribute("program_draw_texture_matrix", drawTextureMatrixShader);

        // Four floats per vertex (x, y, u, v), ordered top-left, bottom-left, top-right,
        // bottom-right so that a triangle strip covers the quad; v goes from 0 at y=+1 to 1 at
        // y=-1, the opposite of clip-space y.
        GLFloatBuffer textureBuffer = GLFloatBuffer.createBuffer(Arrays.asList(
                -1.0f, +1.0f, 0.0f, 0.0f,
                -1.0f, -1.0f, 0.0f, 1.0f,
                +1.0f, +1.0f, 1.0f, 0.0f,
                +1.0f, -1.0f, 1.0f, 1.0f
        ));

        glContext.setAttribute("buffer_texture", textureBuffer);

        // Five floats per vertex: x, y and an RGB color that is the same at all four corners,
        // giving one flat-filled full-viewport quad that createStub draws through GLDrawSquare by
        // this key.
        GLFloatBuffer blackBlueAreaBuffer = GLFloatBuffer.createBuffer(Arrays.asList(
                -1.0f, +1.0f, 0.023529411764705882f, 0.1568627450980392f, 0.1960784313725490f,
                -1.0f, -1.0f, 0.023529411764705882f, 0.1568627450980392f, 0.1960784313725490f,
                +1.0f, +1.0f, 0.023529411764705882f, 0.1568627450980392f, 0.1960784313725490f,
                +1.0f, -1.0f, 0.023529411764705882f, 0.1568627450980392f, 0.1960784313725490f
        ));
        glContext.setAttribute("black_blue_area_buffer", blackBlueAreaBuffer);

        // Must stay last so the callback sees a fully registered context.
        callback.run();
    }

    @Override
    protected GLCompositeNode prepareComposition(GLContext glContext, GLCompositeNode baseNode) {
        // The cast gives access to addChild; any other GLCompositeNode implementation would throw
        // ClassCastException here.
        GLCompositeNodeImpl node = (GLCompositeNodeImpl) baseNode;

        // Each entry becomes a GLTexture named "texture_" plus its key, so "spinner" becomes
        // "texture_spinner"; HashMap order is unspecified, so with more entries the textures would
        // be added in no fixed order.
        Map<String,Integer> textures = new HashMap<>();
        textures.put("spinner", R.drawable.spinner);

        for (Map.Entry<String, Integer> entry : textures.entrySet()) {
            node.addChild(new GLTexture()
                    .setAttrValue("name", "texture_" + entry.getKey())
                    .setAttrValue("resource", entry.getValue())
            );
        }

        // The GLIfNotFrame and GLDrawFrame nodes below refer to this frame as
        // "local_track_texture".
        node.addChild(new GLTextureFrame()
                .setAttrValue("name", "local_track_texture")
                .setAttrValue("model", "local_track_model")
        );

        // stub_view_port and profile_view_port have identical values, so the stub and the camera
        // image occupy the same area.
        node.addChild(new GLViewPortNew()
                .setAttrValue("name", "stub_view_port")
                .setAttrValue("left", 0.5)
                .setAttrValue("width", 194)
                .setAttrValue("widthMetric", "dpi")
                .setAttrValue("widthAlign", 0.5)
                .setAttrValue("top", 101)
                .setAttrValue("topMetric", "dpi")
                .setAttrValue("height", 194)
                .setAttrValue("heightMetric", "dpi")
        );

        node.addChild(new GLViewPortNew()
                .setAttrValue("name", "spinner_view_port")
                .setAttrValue("left", 0.5)
                .setAttrValue("width", 28)
                .setAttrValue("widthMetric", "dpi")
                .setAttrValue("widthAlign", 0.5)
                .setAttrValue("top", 0.5)
                .setAttrValue("height", 1)
                .setAttrValue("heightMetric", "relativeOther")
                .setAttrValue("heightAlign", 0.5)
        );

        node.addChild(new GLViewPortNew()
                .setAttrValue("name", "profile_view_port")
                .setAttrValue("left", 0.5)
                .setAttrValue("width", 194)
                .setAttrValue("widthMetric", "dpi")
                .setAttrValue("widthAlign", 0.5)
                .setAttrValue("top", 101)
                .setAttrValue("topMetric", "dpi")
                .setAttrValue("height", 194)
                .setAttrValue("heightMetric", "dpi")
        );

        // All four edges are set to 0, unlike the other viewports, which use left, width, top and
        // height.
        node.addChild(new GLViewPortNew()
                .setAttrValue("name", "grab_view_port")
                .setAttrValue("left", 0)
                .setAttrValue("right", 0)
                .setAttrValue("top", 0)
                .setAttrValue("bottom", 0)
        );

        // Holds both the stub and the camera subtree, and is tied to "local_track_texture" by its
        // textureFrame attribute.
        node.addChild(new GLIfNotFrame()
                .addChild(createStub())
                .addChild(createViewFrame())
                .setAttrValue("textureFrame", "local_track_texture")
        );

        return (GLCompositeNode) node;
    }

    /**
     * The square is added before the spinner's nested viewport; both viewport names resolve to the
     * GLViewPortNew nodes declared in prepareComposition.
     */
    private GLNodeImpl createStub() {
        return new GLDrawViewPort()
            .addChild(new GLDrawSquare(new StaticValueSupplier("black_blue_area_buffer")))
            .addChild(new GLDrawViewPort()
                .addChild(new GLDrawSpinner())
                .setAttrValue("name", "spinner_view_port")
            )
            .setAttrValue("name", "stub_view_port");
    }

    /**
     * Draws local_track_texture mirrored with program_draw_frame_rgb, and nests grab_view_port
     * with a "grab" listener and a GLGrabPort.
     */
    private GLNodeImpl createViewFrame() {
        return new GLDrawViewPort()
            .addChild(new GLDrawFrame()
                .setAttrValue("programFrame", "program_draw_frame_rgb")
                .setAttrValue("textureFrame", "local_track_texture")
                .setAttrValue("mirror", true)
            )
            .addChild(new GLDrawViewPort()
                    .addChild(new GLViewPortListener().setAttrValue("action", "grab"))
                    .addChild(new GLGrabPort().setAttrValueSupplier("receiver", new ValueSupplier(){
                        @Override
                        public Object getValue(GLContext context) {
                            // The receiver is read from the context on every call rather than
                            // fixed when the tree is built, so "grab_receiver" can be set on the
                            // GLContext later.
                            return context.getAttribute("grab_receiver");
                        }
                    })
                )
                .setAttrValue("name", "grab_view_port"))
            .setAttrValue("name", "profile_view_port");
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Covers the whole new surface before the base class handles the size change.
        GLES20.glViewport(0, 0, width, height);

        super.onSurfaceChanged(glUnused, width, height);
    }

    @Override
    public void onDrawFrame(GL10 glUnused)
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Reset to the full surface size stored in the GLContext on every frame before the base
        // class draws the tree.
        GLES20.glViewport(0, 0,
                getGLContext().getSurfaceWidth(),
                getGLContext().getSurfaceHeight());

        super.onDrawFrame(glUnused);
    }

    @Override
    public void dispose() {
        // releaseShader skips nulls, so dispose also works when prepareContext never ran and every
        // shader field is still null.
        releaseShader(rgbFrameShader);

        releaseShader(drawColorShader);
        releaseShader(drawTextureShader);
        releaseShader(drawTextureMatrixShader);

        super.dispose();
    }

    private void releaseShader(GlShader shader) {
        if (shader != null) {
            shader.release();
        }
    }
}
