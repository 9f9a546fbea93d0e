package com.ralvilin.android.opengl.impl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import java.nio.ByteBuffer;

/**
 * When the BitmapReceiver under "receiver" asks for it, reads the enclosing viewport as drawn so far
 * and hands it over as a Bitmap.
 */
public class GLGrabPort extends GLNodeImpl implements GLOnDrawNode {

    public interface BitmapReceiver {
        boolean isNeedGrab();

        void success(Bitmap image);
    }

    @Override
    public void onDrawFrame(GLContext context) {
        BitmapReceiver receiver = (BitmapReceiver) getAttrValueSupplier("receiver").getValue(context);
        if (receiver == null || !receiver.isNeedGrab()) {
            return;
        }
        Rect port = GLDrawViewPort.getPort(context, getParent());
        int width = port.width();
        int height = port.height();
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(port.left, port.top, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(pixels);
        // GL rows run from the bottom up.
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap image = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        raw.recycle();
        receiver.success(image);
    }
}
