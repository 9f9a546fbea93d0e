// Stand-in for the photofilters library's native pixel routines (its artifact is not on Maven
// Central). The methods run in the host JNI library built from src/main/native/NativeImageProcessor.c,
// which the application loads at start ("NativeImageProcessor"). Each works in place on ARGB pixels
// and returns the same array.
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {

    /** Adds value (-255..255) to each of R, G and B, clamped to 0..255. */
    public static native int[] doBrightness(int[] pixels, int value, int width, int height);

    /** Scales each channel's distance from mid-grey (128) by contrast; 1 keeps the image. */
    public static native int[] doContrast(int[] pixels, float contrast, int width, int height);

    /** Scales each channel's distance from the pixel's luma by saturation; 0 gives grey, 1 keeps it. */
    public static native int[] doSaturation(int[] pixels, float saturation, int width, int height);
}
