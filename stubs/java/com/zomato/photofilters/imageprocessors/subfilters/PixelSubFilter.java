// Part of the stand-in for the photofilters library (not on Maven Central): the shared path of the
// sub-filters below, reading the bitmap's pixels, running one native routine and writing them back.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setPixels(apply(pixels, width, height), 0, width, 0, 0, width, height);
        return bitmap;
    }

    abstract int[] apply(int[] pixels, int width, int height);
}
