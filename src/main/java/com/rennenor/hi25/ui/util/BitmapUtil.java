/*
 * Loads images from content URIs and reshapes bitmaps. Loading decodes a downsampled bitmap, then
 * opens the URI again to read the EXIF orientation and rotates the result to match. The cropping
 * helpers cut a centred square, a square centred on a touch point, or a circular mask with
 * transparent corners.
 */
package com.rennenor.hi25.ui.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import android.media.ExifInterface;

public class BitmapUtil
{

    /**
     * Throws IllegalArgumentException when decoding yields no bitmap; otherwise returns the
     * decoded bitmap unchanged when the orientation needs no rotation, or a new rotated copy.
     */
    @SuppressWarnings("ConstantConditions")
    public static Bitmap getBitmap(final ContentResolver contentResolver, final Uri uri, final int maxWidth, final int maxHeight) throws IOException {
        final Bitmap bitmap = BitmapUtil.decodeUri(contentResolver, uri, maxWidth, maxHeight);
        if (bitmap == null) {
            throw new IllegalArgumentException("Can not load bitmap from: " + uri);
        }
        // A fresh stream is opened because each stream used for decoding is closed after use.
        final InputStream inputStream = contentResolver.openInputStream(uri);

        final ExifInterface exif;
        try {
            exif = new ExifInterface((InputStream)inputStream);
        } finally {
            closeQuietly(inputStream);
        }
        // A missing orientation tag defaults to 1, which exifToDegrees maps to 0, so no rotation
        // is applied.
        final int orientation = exif.getAttributeInt("Orientation", 1);
        final float rotation = BitmapUtil.exifToDegrees(orientation);
        if (rotation == 0) {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        matrix.preRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void closeQuietly(final InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes pixels
     * with a power-of-two sample size that fits the limits.
     */
    public static Bitmap decodeUri(final ContentResolver contentResolver, final Uri selectedImage, final int maxWidth, final int maxHeight) throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final InputStream boundsStream = contentResolver.openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(boundsStream, (Rect)null, options);
        } finally {
            closeQuietly(boundsStream);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // Halves both sides until both fit, doubling the scale each time; e.g. 4000x3000 with
        // limits 1024x1024 goes 2000x1500, then 1000x750, giving scale 4.
        int scale = 1;
        while (true) {
            if (width <= maxWidth && height <= maxHeight) {
                break;
            }
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        final InputStream imageStream = contentResolver.openInputStream(selectedImage);
        try {
            return BitmapFactory.decodeStream(imageStream, (Rect)null, options2);
        } finally {
            closeQuietly(imageStream);
        }
    }

    /**
     * Returns a new ARGB bitmap of the same size where only pixels inside the largest centred
     * circle remain and the rest is transparent.
     */
    public static Bitmap cropCircleBitmap(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);

        final int ownX = width / 2;
        final int ownY = height / 2;
        // The radius is half the shorter side; e.g. 300x200 gives centre (150,100) and radius 100.
        int minRadius = ownX;
        if (ownX >= ownY) {
            minRadius = ownY;
        }

        canvas.drawCircle(ownX, ownY, minRadius, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, so the circle acts as the
        // mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * Maps only the three pure-rotation orientation values; any other value, mirrored ones
     * included, gives 0.
     */
    public static int exifToDegrees(final int exifOrientation) {
        if (exifOrientation == 6) {
            return 90;
        }
        if (exifOrientation == 3) {
            return 180;
        }
        if (exifOrientation == 8) {
            return 270;
        }
        return 0;
    }

    /**
     * Cuts a centred square whose side is the shorter dimension; e.g. 400x300 starts at x = 200 -
     * 150 = 50 with side 300.
     */
    public static Bitmap cropSquare(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (width >= height) {
            return Bitmap.createBitmap(bitmap, width / 2 - height / 2, 0, height, height);

        }
        return Bitmap.createBitmap(bitmap, 0, height / 2 - width / 2, width, width);
    }

    /**
     * Cuts the largest square centred on the touch point that stays inside the bitmap. E.g.
     * 400x300 touched at (100,150): available width 200 from x 0, available height 300 from y 0;
     * the width is smaller, so side 200 and y shifts by 50, giving (0,50). A touch on the left or
     * top edge gives side 0.
     */
    public static Bitmap cropSquare(final Bitmap bitmap, final int touchX, final int touchY) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int paddingX;
        int availibleWidth;
        if (touchX < width / 2) {
            availibleWidth = touchX * 2;
            paddingX = 0;
        } else {
            availibleWidth = (width - touchX) * 2;
            paddingX = width - availibleWidth;
        }

        int paddingY;
        int availibleHeight;
        if (touchY < height / 2) {
            availibleHeight = touchY * 2;
            paddingY = 0;
        } else {
            availibleHeight = (height - touchY) * 2;
            paddingY = height - availibleHeight;
        }
        int imageSize;
        if (availibleWidth >= availibleHeight) {
            imageSize = availibleHeight;
            paddingX += (availibleWidth - availibleHeight) / 2;
        } else {
            imageSize = availibleWidth;
            paddingY += (availibleHeight - availibleWidth) / 2;
        }
        return Bitmap.createBitmap(bitmap, paddingX, paddingY, imageSize, imageSize);
    }
}
