/*
 * Draws a list of movie layers into one frame with OpenGL ES 2.0. The constructor reads the output
 * size from the encoder video format and builds one drawer per layer: video layers draw an
 * external texture fed by a SurfaceTexture, and every other layer is treated as an image layer
 * drawn from a 2D texture filled with bitmaps. initDrawer, called with a GL context current, sets
 * up blending, lets each layer drawer create its program and texture, and sets a pixel-unit
 * projection. drawEncoderSurface then clears and draws the layers in list order. Layer geometry
 * reaches each drawer's Sprite2d through MovieLayer.GeometryUpdater.
 */
package com.ralvilin.media.mixer.impl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;

import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.decoder.util.MediaFormatUtil;
import com.ralvilin.media.encoder.MovieEncoderConfiguration;
import com.ralvilin.media.mixer.ImageMovieLayer;
import com.ralvilin.media.mixer.MovieLayer;
import com.ralvilin.media.mixer.VideoMovieLayer;
import com.ralvilin.media.transformer.impl.VideoEglDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.android.grafika.gles.Drawable2d;
import com.android.grafika.gles.GlUtil;
import com.android.grafika.gles.ScaledDrawable2d;
import com.android.grafika.gles.Sprite2d;
import com.android.grafika.gles.Texture2dProgram;

/**
 * Draws all movie layers onto the encoder surface.
 */
class MovieLayersVideoDrawer {
    private static final String TAG = LogUtils.makeLogTag(MovieLayersVideoDrawer.class);

    /**
     * Receives bitmaps to be uploaded into a layer texture
     */
    interface BitmapSupplier {
        void update(Bitmap bitmap);
    }

    /**
     * Init wrapper for given layer drawers
     */
    class TextureSupplierWrapper<S>{

        /**
         * Holds either a SurfaceTexture for a video layer or a BitmapSupplier for an image layer.
         */
        final S supplier;

        TextureSupplierWrapper(S supplier) {
            this.supplier = supplier;
        }
    }

    /**
     * Output size in pixels, used for the viewport, scissor and projection, and passed to layers
     * as the canvas size.
     */
    private final int width;
    private final int height;
    private final List<ALayerDrawer> layerDrawers;

    MovieLayersVideoDrawer(final List<MovieLayer> movieLayers, final MovieEncoderConfiguration encoderConfiguration) {
        MediaFormat format = encoderConfiguration.getVideoFormat();
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        layerDrawers = new ArrayList<>(movieLayers.size());
        for (MovieLayer movieLayer : movieLayers) {
            layerDrawers.add(createLayerDrawer(movieLayer));
        }
    }

    TextureSupplierWrapper<?>[] initDrawer() {
        // Entry i belongs to layer i of the constructor's list; the renderer uses this index as
        // the layer number.
        TextureSupplierWrapper<?>[] rc = new TextureSupplierWrapper<?>[layerDrawers.size()];
        // Alignment 1 lets bitmap rows of any byte width upload without assuming padded rows.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending for premultiplied colors: a source pixel with alpha 0.25 adds its color as is
        // and keeps 0.75 of what was underneath.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 0; i < rc.length; i++) {
            TextureSupplierWrapper<?> wrapper = layerDrawers.get(i).initDrawer();
            rc[i] = wrapper;
        }

        // Maps x in 0..width and y in 0..height to clip space, so sprite positions and scales are
        // in pixels with the origin at the bottom-left.
        Matrix.orthoM(mDisplayProjectionMatrix, 0, 0, width, 0, height, -1, 1);

        return rc;
    }

    /**
     * Only video drawers act on this; image drawers ignore it.
     */
    void setVideoFormat(final int layerIdx, final MediaFormat sourceFormat, final VideoEglDrawer.DataSourceSetter dataSourceSetter) {
        layerDrawers.get(layerIdx).setVideoFormat(sourceFormat, dataSourceSetter);
    }

    /**
     * Renders all layers. Call from the renderer thread.
     */
    void drawEncoderSurface() {
        // Opaque black shows wherever no layer covers the canvas.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, width, height);

        // The scissor keeps drawing inside the canvas rectangle.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(0, 0, width, height);

        // List order is stacking order: later layers are drawn over earlier ones.
        for (ALayerDrawer layerDrawer : layerDrawers) {
            layerDrawer.draw();
        }

        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    void release() {
        for (ALayerDrawer layerDrawer : layerDrawers) {
            layerDrawer.release();
        }
    }

    /**
     * Any layer that is not a VideoMovieLayer is cast to ImageMovieLayer, so another MovieLayer
     * type throws ClassCastException here.
     */
    private ALayerDrawer createLayerDrawer(final MovieLayer movieLayer) {
        return (movieLayer instanceof VideoMovieLayer) ? new VideoLayerDrawer((VideoMovieLayer) movieLayer) : new ImageLayerDrawer((ImageMovieLayer) movieLayer);
    }

    /**
     * Base for one layer: its Sprite2d holds position, scale and rotation, and the GeometryUpdater
     * methods write straight into it.
     */
    private abstract class ALayerDrawer<L extends MovieLayer, S> implements MovieLayer.GeometryUpdater {

        final L movieLayer;
        final ScaledDrawable2d scaledDrawable2d;
        final Sprite2d sprite2d;

        /**
         * Created in initDrawer; null before that and after release.
         */
        Texture2dProgram texture2dProgram;

        private ALayerDrawer(L movieLayer) {
            scaledDrawable2d = new ScaledDrawable2d(Drawable2d.Prim.RECTANGLE);
            sprite2d = new Sprite2d(scaledDrawable2d);
            this.movieLayer = movieLayer;
        }

        void draw() {
            sprite2d.draw(texture2dProgram, mDisplayProjectionMatrix);
        }

        protected abstract TextureSupplierWrapper<S> initDrawer();

        protected void setVideoFormat(MediaFormat sourceFormat, VideoEglDrawer.DataSourceSetter dataSourceSetter) {}

        void release() {
            if (texture2dProgram != null) {
                texture2dProgram.release();
                texture2dProgram = null;
            }
        }

        @Override
        public final void setScale(float scaleX, float scaleY) {
            sprite2d.setScale(scaleX, scaleY);
        }

        @Override
        public final void setPosition(float posX, float posY) {
            sprite2d.setPosition(posX, posY);
        }

        @Override
        public final void setRotation(float angle) {
            sprite2d.setRotation(angle);
        }
    }

    private class ImageLayerDrawer extends ALayerDrawer<ImageMovieLayer, BitmapSupplier> {

        private int textureId;


        private ImageLayerDrawer(ImageMovieLayer movieLayer) {
            super(movieLayer);
        }

        @Override
        protected TextureSupplierWrapper<BitmapSupplier> initDrawer() {
            texture2dProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
            textureId = createImageTexture();
            sprite2d.setTexture(textureId);

            // Image geometry is computed once, at init, from the canvas size alone.
            movieLayer.updateGeometry(width, height, this);

            // The returned supplier uploads directly, so it needs the context current; the
            // renderer wraps it in a post for that.
            return new TextureSupplierWrapper<BitmapSupplier>(bitmap -> MovieLayersVideoDrawer.updateTexture(textureId, bitmap));
        }

        @Override
        void release() {
            // Frees the texture before the base class releases the program.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            super.release();
        }
    }

    /**
     * Draws a video layer fed through a SurfaceTexture; the layer geometry takes the video rotation into account.
     */
    private class VideoLayerDrawer extends ALayerDrawer<VideoMovieLayer, SurfaceTexture> {

        private SurfaceTexture surfaceTexture;
        private int textureId;

        private VideoLayerDrawer(VideoMovieLayer movieLayer) {
            super(movieLayer);
        }

        @Override
        protected TextureSupplierWrapper<SurfaceTexture> initDrawer() {
            // SurfaceTexture output is an external texture, which needs the TEXTURE_EXT program.
            texture2dProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT);
            textureId = texture2dProgram.createTextureObject();
            sprite2d.setTexture(textureId);
            // Frames written to a Surface built on this SurfaceTexture land in textureId.
            surfaceTexture = new SurfaceTexture(textureId);

            return new TextureSupplierWrapper<>(surfaceTexture);
        }

        @Override
        protected void setVideoFormat(MediaFormat sourceFormat, VideoEglDrawer.DataSourceSetter dataSourceSetter) {
            final int width = MediaFormatUtil.getWidth(sourceFormat);
            final int height = MediaFormatUtil.getHeight(sourceFormat);
            // Stays 0 if no rotation can be found.
            int rotation = 0;
            if (sourceFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                // Below API 23 a present key leaves rotation at 0, and the retriever fallback is
                // not tried.
                if (Build.VERSION.SDK_INT >= 23) {
                    // The value is negated, so 90 in the format becomes -90 for the layer
                    // geometry.
                    rotation = sourceFormat.getInteger(MediaFormat.KEY_ROTATION) * -1;
                }
            } else if (dataSourceSetter != null) {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    dataSourceSetter.setDataSource(retriever);
                    String str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (str != null) {
                        // A non-numeric value throws NumberFormatException, which is caught below,
                        // leaving rotation at 0.
                        rotation = Integer.parseInt(str) * -1;
                    }
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "error while retrieving meta data", e);
                } finally {
                    if (retriever != null) {
                        // A failing release is logged so it does not replace the outcome of the
                        // lookup.
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            LogUtils.LOGE(TAG, "error while releasing retriever", e);
                        }
                    }
                }
            }

            // The outer fields give the canvas size, while the local width and height are the
            // source video's size.
            movieLayer.updateGeometry(MovieLayersVideoDrawer.this.width, MovieLayersVideoDrawer.this.height, width, height, rotation, this);
        }

        @Override
        void release() {
            // surfaceTexture is null until initDrawer, so the texture is deleted only if it was
            // created.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            super.release();
        }
    }

    /**
     * Simple utility to create texture for image
     * @return texture id
     */
    private static int createImageTexture() {
        // Creates a texture with linear filtering but no image data; pixels arrive later through
        // updateTexture.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);

        int textureId = textures[0];
        GlUtil.checkGlError("glGenTextures");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GlUtil.checkGlError("loadImageTexture");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return textureId;
    }

    /**
     * Simple utility to update texture with bitmap
     * @param textureId texture id
     * @param bitmap new bitmap
     */
    private static void updateTexture(final int textureId, final Bitmap bitmap) {

        // Each call re-specifies the texture's storage, so its size follows that of the latest
        // bitmap.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError("loadImageTexture");

        // Upload the bitmap into the texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        GlUtil.checkGlError("loadImageTexture");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Filled in initDrawer and shared by every layer drawer's draw call.
     */
    private final float[] mDisplayProjectionMatrix = new float[16];
}
