// Stand-in for Sprite2d of the Grafika sample app (com.android.grafika.gles): a textured shape placed by
// scale, rotation and position.
package com.android.grafika.gles;

import android.opengl.Matrix;

public class Sprite2d {
    private final Drawable2d drawable;
    private int textureId = -1;
    private float scaleX = 1;
    private float scaleY = 1;
    private float angle;
    private float posX;
    private float posY;
    private final float[] modelView = new float[16];
    private final float[] mvp = new float[16];

    public Sprite2d(Drawable2d drawable) {
        this.drawable = drawable;
    }

    public void setTexture(int textureId) {
        this.textureId = textureId;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Degrees, counter-clockwise. */
    public void setRotation(float angle) {
        this.angle = angle;
    }

    /** Centre of the sprite. */
    public void setPosition(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public void draw(Texture2dProgram program, float[] projectionMatrix) {
        Matrix.setIdentityM(modelView, 0);
        Matrix.translateM(modelView, 0, posX, posY, 0);
        Matrix.rotateM(modelView, 0, angle, 0, 0, 1);
        Matrix.scaleM(modelView, 0, scaleX, scaleY, 1);
        Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, modelView, 0);
        program.draw(mvp, drawable.vertexArray, drawable.texCoordArray, drawable.vertexCount, textureId);
    }
}
