/*
 * Captures a view's layout inside its container (sizes, X scale, translation, rotation) and maps
 * it onto movie pixel coordinates. Subclasses call updateGeometryInt with the movie size and their
 * texture size. It pushes scale, then position, then rotation to the GeometryUpdater. Both render
 * times are returned as stored and may be null; the stop time is set through setStopRendering.
 */
package com.ralvilin.media.mixer.impl;

import android.view.View;

import com.ralvilin.media.mixer.MovieLayer;

public class AMovieLayerImpl
    implements MovieLayer
{
    private final int containerWidth;
    private final int containerHeight;

    private final int contentViewWidth;
    private final int contentViewHeight;

    private final float contentViewScale;

    private final float contentViewTranslationX;
    private final float contentViewTranslationY;

    private final float contentViewRotation;

    private Long startRendering;
    private Long stopRendering;

    /**
     * Reads the measured sizes and the transform once, so both views must already be measured.
     * Later changes to either view are not reflected in this layer.
     */
    public AMovieLayerImpl(View context, View layer) {
        this.containerWidth = context.getMeasuredWidth();
        this.containerHeight = context.getMeasuredHeight();

        this.contentViewWidth = layer.getMeasuredWidth();
        this.contentViewHeight = layer.getMeasuredHeight();

        this.contentViewScale = layer.getScaleX();

        this.contentViewTranslationX = layer.getTranslationX();
        this.contentViewTranslationY = layer.getTranslationY();

        this.contentViewRotation = layer.getRotation();
    }

    public AMovieLayerImpl(int containerWidth, int containerHeight,
                           int contentViewWidth, int contentViewHeight,
                           float contentViewScale,
                           float contentViewTranslationX, float contentViewTranslationY,
                           float contentViewRotation)
    {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.contentViewWidth = contentViewWidth;
        this.contentViewHeight = contentViewHeight;
        this.contentViewScale = contentViewScale;
        this.contentViewTranslationX = contentViewTranslationX;
        this.contentViewTranslationY = contentViewTranslationY;
        this.contentViewRotation = contentViewRotation;
    }

    @Override
    public Long startRendering() {
        return startRendering;
    }

    @Override
    public Long stopRendering() {
        return stopRendering;
    }

    public void setStopRendering(Long stopRendering) {
        this.stopRendering = stopRendering;
    }

    /**
     * Example with rotation 0: content 540 wide at scale 1 in a 1080-wide container on a 1920x1080
     * movie gives a width of 540/1080*1920 = 960. A 1280x720 texture (ratio 1.777) then gives a
     * height of 540. For a rotation of 90 or 270 the movie height is the base instead, since the
     * texture is drawn sideways.
     */
    protected void updateGeometryInt(int movieWidth, int movieHeight, int textureWidth, int textureHeight, int textureRotation, GeometryUpdater geometryUpdater) {
        // Use texture for find ratio, this ignore preview ratio
        float textureRatio = (float) textureWidth / textureHeight;
        int scaleWidth = 0;
        int scaleHeight = 0;

        if (textureRotation % 180 == 0) {
            scaleWidth = Math.round(contentViewWidth * contentViewScale / containerWidth * movieWidth);
            scaleHeight = Math.round(scaleWidth / textureRatio);
        } else {
            scaleWidth = Math.round(contentViewWidth * contentViewScale / containerWidth * movieHeight);
            scaleHeight = Math.round(scaleWidth / textureRatio);
        }

        geometryUpdater.setScale(scaleWidth, scaleHeight);

        // Translation is scaled from container pixels to movie pixels around the movie centre. For
        // example, translationX 108 going from 1080 to 1920 gives 960 + 192 = 1152. The Y term is
        // subtracted, so the view's Y direction is inverted.
        float x = (movieWidth / 2.0f) + contentViewTranslationX * ((float) movieWidth / containerWidth);
        float y = (movieHeight / 2.0f) - contentViewTranslationY * ((float) movieHeight / containerHeight);

        geometryUpdater.setPosition(
                x,
                y
        );
        geometryUpdater.setRotation(textureRotation - contentViewRotation);
    }
}
