package com.ralvilin.android.opengl.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ralvilin.android.opengl.GLContext;

import org.webrtc.GlUtil;

/**
 * Uploads the drawable "resource" into a 2D texture whose id is kept in the context under "name".
 */
public class GLTexture extends GLNodeImpl {
    private String name;

    @Override
    public void init(GLContext context) {
        name = getStringAttribute(context, "name");
        int resource = getNumberAttribute(context, "resource").intValue();

        // Drawn through a Canvas, so any drawable (bitmap or vector) gives a bitmap.
        Drawable drawable = context.getContext().getResources().getDrawable(resource, null);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        int texture = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        bitmap.recycle();

        context.setAttribute(name, texture);
    }

    @Override
    public void dispose(GLContext context) {
        Integer texture = (Integer) context.removeAttribute(name);
        if (texture != null) {
            GLES20.glDeleteTextures(1, new int[] {texture}, 0);
        }
    }
}
