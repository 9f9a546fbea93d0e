/*
 * A video layer made of a view, a layer view and a supplier of the media data source it plays; it
 * computes its geometry through the shared base-class routine from the canvas size, the video size
 * and the rotation.
 */
package com.ralvilin.media.mixer.impl;

import android.view.View;

import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.mixer.MovieLayer;
import com.ralvilin.media.mixer.VideoMovieLayer;

public class VideoMovieLayerImpl extends AMovieLayerImpl implements VideoMovieLayer {

    private final MediaDataSourceSupplier sourceSupplier;
    private Long startSeek;

    public VideoMovieLayerImpl(View view, View layer, MediaDataSourceSupplier sourceSupplier) {
        super(view, layer);
        this.sourceSupplier = sourceSupplier;
    }

    @Override
    public MediaDataSourceSupplier getVideoContentSupplier() {
        return sourceSupplier;
    }

    @Override
    public Long startSeek() {
        return startSeek;
    }

    /**
     * Forwards the rotation unchanged; the drawer has already negated the rotation read from the
     * source.
     */
    @Override
    public void updateGeometry(int canvasWidth, int canvasHeight, int videoWidth, int videoHeight, int rotation, MovieLayer.GeometryUpdater geometryUpdater) {
        updateGeometryInt(canvasWidth, canvasHeight, videoWidth, videoHeight, rotation, geometryUpdater);
    }
}
