/*
 * Builds packed long screen-type codes from platform, density category and pixel size; the two
 * constants use platform 1 with density category 0.
 */
package com.ralvilin.app.model.resource;

public class ScreenType {
    
    public static final long IPHONE4_SCREEN_TYPE = buildScreenType((byte)1, (byte)0, (int)640, (int)960);
    public static final long IPHONE5_SCREEN_TYPE = buildScreenType((byte)1, (byte)0, (int)640, (int)1136);
    
    public static long buildAndroidScreenType(byte dpiCategory, int width, int height) {
        // Android codes use platform 0.
        return buildScreenType((byte)0, dpiCategory, width, height);
    }
    
    // Packs platform, density category, width and height into a single value.
    public static long buildScreenType(byte platform, byte dpiCategory, int width, int height) {
        // From high bits to low: platform, the dpi category added into the next 8 bits, width and
        // height in 16 bits each, then 6 low bits set to 1. For 640x960 on platform 1, this is
        // ((((256<<16)+640)<<16)+960)<<6, plus 1.
        return (((long)(((long)((long)((long)(((long)platform << 8) + dpiCategory) << 16) + width) << 16) + height) << 6) + 1);
    }
    
}
