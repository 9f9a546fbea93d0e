/*
 * File helpers for image data in the app's external pictures directory. Writing a new picture file
 * happens at once and wraps any IOException in a RuntimeException, while reading and writing
 * arbitrary files are wrapped in RxJava types that do the I/O only when subscribed and report
 * failures through the emitter.
 */
package com.rennenor.hi25.ui.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;

public class FileUtils
{

    public static File getExternalPictureFile(final Context context, final String fileName) {
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, fileName);
    }

    /**
     * Replaces any existing file with that name and returns it once the bytes are flushed.
     */
    public static File createExternalPictureFile(final Context context, final String fileName, final byte[] startImageData) {
        try {
            final File file = getExternalPictureFile(context, fileName);
            try (BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file))) {
                writer.write(startImageData);
                writer.flush();
            }
            return file;
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Single<byte[]> readContentFromFile(final File file) {
        final Single<byte[]> byteArraySingle = Single.create(emitter -> {
            try {
                // The buffer is sized from the file length at subscription time, so each
                // subscription reads the file afresh.
                final byte[] buffer = new byte[(int)file.length()];
                BufferedInputStream reader = null;
                try {
                    reader = new BufferedInputStream(new FileInputStream(file));
                    reader.read(buffer, 0, buffer.length);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (final IOException ignore) {
                            //NOP
                        }
                    }
                }
                emitter.onSuccess(buffer);

            } catch (final Throwable error) {
                // Any failure, including a missing file, is delivered as onError instead of being
                // thrown.
                emitter.onError(error);
            }
        });
        return byteArraySingle;
    }

    public static Completable writeContentToFile(final File file, final byte[] content) {
        // Nothing is written until subscribed; the file is truncated and replaced, and completion
        // is signalled only after the flush.
        return Completable.create((CompletableOnSubscribe) emitter -> {
            try {
                try (BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file))) {
                    writer.write(content);
                    writer.flush();
                    emitter.onComplete();
                }
            } catch (final Throwable e) {
                emitter.onError(e);
            }
        });
    }
}
