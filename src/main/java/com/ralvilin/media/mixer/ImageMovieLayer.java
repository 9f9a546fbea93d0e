/*
 * Declares an animated image layer: bitmap frames, frame delays, and geometry for the video size.
 */
package com.ralvilin.media.mixer;

import android.graphics.Bitmap;

public interface ImageMovieLayer extends MovieLayer {

    Bitmap[] getFrames();

    int[] getFrameDelays();

    void updateGeometry(int videoWidth, int videoHeight, GeometryUpdater updater);

}
