// Stand-in for the photofilters library's SaturationSubfilter (not on Maven Central): saturation through
// NativeImageProcessor.doSaturation.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

public class SaturationSubfilter extends PixelSubFilter {

    private final float saturation;

    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        return NativeImageProcessor.doSaturation(pixels, saturation, width, height);
    }
}
