/*
 * Declares a layer whose rendering starts and stops, plus a callback receiving scale, rotation and
 * position.
 */
package com.ralvilin.media.mixer;

public interface MovieLayer {

    Long startRendering();

    Long stopRendering();

    interface GeometryUpdater {
        void setScale(float scaleX, float scaleY);

        void setRotation(float rotation);

        void setPosition(float positionX, float positionY);
    }
}
