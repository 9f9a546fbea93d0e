/*
 * Host build of the native library "NativeImageProcessor" that the application loads at start
 * (stand-in for the photofilters library's native part, which is not on Maven Central). It holds
 * the pixel routines of com.zomato.photofilters.imageprocessors.NativeImageProcessor; each works
 * in place on packed ARGB pixels, keeps alpha, and returns the same array.
 */
#include <jni.h>

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

typedef int (*channel_fn)(int c, int luma, float f, int i);

static jintArray apply(JNIEnv *env, jintArray pixels, int count, channel_fn fn, float f, int i) {
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    if (p == NULL) {
        return pixels;
    }
    jsize len = (*env)->GetArrayLength(env, pixels);
    if (count > len) {
        count = len;
    }
    for (int k = 0; k < count; k++) {
        unsigned int argb = (unsigned int) p[k];
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        int luma = (r * 299 + g * 587 + b * 114) / 1000;
        r = clamp(fn(r, luma, f, i));
        g = clamp(fn(g, luma, f, i));
        b = clamp(fn(b, luma, f, i));
        p[k] = (jint) ((argb & 0xff000000u) | ((unsigned int) r << 16) | ((unsigned int) g << 8) | (unsigned int) b);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
    return pixels;
}

static int brightness(int c, int luma, float f, int i) {
    return c + i;
}

static int contrast(int c, int luma, float f, int i) {
    return (int) ((c - 128) * f + 128.5f);
}

static int saturation(int c, int luma, float f, int i) {
    float v = luma + (c - luma) * f;
    return (int) (v < 0 ? v - 0.5f : v + 0.5f);
}

JNIEXPORT jintArray JNICALL
Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint value, jint width, jint height) {
    return apply(env, pixels, width * height, brightness, 0, value);
}

JNIEXPORT jintArray JNICALL
Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doContrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat value, jint width, jint height) {
    return apply(env, pixels, width * height, contrast, value, 0);
}

JNIEXPORT jintArray JNICALL
Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doSaturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat value, jint width, jint height) {
    return apply(env, pixels, width * height, saturation, value, 0);
}
