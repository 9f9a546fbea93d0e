/*
 * Declares a video layer: its content supplier, a seek start, and geometry from output size, video
 * size and rotation.
 */
package com.ralvilin.media.mixer;

import com.ralvilin.media.extractor.MediaDataSourceSupplier;

public interface VideoMovieLayer extends MovieLayer {

    MediaDataSourceSupplier getVideoContentSupplier();

    Long startSeek();

    void updateGeometry(int outputWidth, int outputHeight, int videoWidth, int videoHeight, int rotation, GeometryUpdater updater);

}
