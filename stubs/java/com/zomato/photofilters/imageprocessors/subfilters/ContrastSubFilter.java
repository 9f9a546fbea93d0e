// Stand-in for the photofilters library's ContrastSubFilter (not on Maven Central): contrast through
// NativeImageProcessor.doContrast.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

public class ContrastSubFilter extends PixelSubFilter {

    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        return NativeImageProcessor.doContrast(pixels, contrast, width, height);
    }
}
