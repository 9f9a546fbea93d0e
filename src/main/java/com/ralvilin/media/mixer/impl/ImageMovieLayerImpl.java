/*
 * Provides a layer backed by one or more bitmaps with a per-frame delay array, placed using the
 * view geometry captured by AMovieLayerImpl. Sizing always takes the first bitmap's dimensions
 * with a texture rotation of 0.
 */
package com.ralvilin.media.mixer.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.ralvilin.media.mixer.ImageMovieLayer;
import com.ralvilin.media.mixer.MovieLayer;

public class ImageMovieLayerImpl
    extends AMovieLayerImpl
    implements ImageMovieLayer
{

    private final Bitmap[] frames;
    private final int[] frameDelays;

    /**
     * A single still image becomes a one-frame sequence with a delay of 0.
     */
    public ImageMovieLayerImpl(View parent, View layer, Bitmap bitmap) {
        super(parent, layer);
        this.frames = new Bitmap[] { bitmap };
        this.frameDelays = new int[] { 0 };
    }

    /**
     * The arrays are kept by reference, not copied. They are not checked for equal lengths or for
     * being non-empty.
     */
    public ImageMovieLayerImpl(View parent, View layer, Bitmap[] bitmaps, int[] delays) {
        super(parent, layer);
        this.frames = bitmaps;
        this.frameDelays = delays;
    }

    public ImageMovieLayerImpl(int containerWidth, int containerHeight,
                               int contentViewWidth, int contentViewHeight,
                               float contentViewScale,
                               float contentViewTranslationX, float contentViewTranslationY,
                               float contentViewRotation,
                               Bitmap bitmap
                               )
    {
        super(containerWidth, containerHeight, contentViewWidth, contentViewHeight, contentViewScale, contentViewTranslationX, contentViewTranslationY, contentViewRotation);
        this.frames = new Bitmap[] { bitmap };
        this.frameDelays = new int[] { 0 };
    }

    @Override
    public Bitmap[] getFrames() {
        return frames;
    }

    @Override
    public int[] getFrameDelays() {
        return frameDelays;
    }

    @Override
    public void updateGeometry(int movieWidth, int movieHeight, MovieLayer.GeometryUpdater geometryUpdater) {
        // Only frame 0 sizes the layer, so the other frames' dimensions have no effect. An empty
        // frames array fails here with an index exception.
        Bitmap bitmap = frames[0];
        updateGeometryInt(movieWidth, movieHeight, bitmap.getWidth(), bitmap.getHeight(), 0, geometryUpdater);
    }

    @Override
    public String toString() {
        return "ImageMovieLayerImpl{" +
                "frames=" + frames.length +
                '}';
    }
}
