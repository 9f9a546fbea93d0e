/*
 * Serves media bytes to an Android MediaDataSource reader. The bytes come straight from storeFile
 * when that file already exists; otherwise a background thread downloads them over HTTP into it.
 * Reader calls (readAt, getSize) wait on this object's monitor until the loader has written enough
 * bytes, set the length or stored an error. The loader wakes them with notifyAll after each chunk.
 * The file channel, length, write position and error are shared under that monitor. Once close or
 * a load failure stores an IOException, every waiting and later read rethrows it, and an optional
 * listener hears of start, progress, completion or failure.
 */
package com.ralvilin.media.extractor.impl;

import android.media.MediaDataSource;

import com.ralvilin.android.util.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;

public class NetworkMediaDataSource extends MediaDataSource {

    private static final String TAG = LogUtils.makeLogTag(NetworkMediaDataSource.class);

    private final String url;

    /**
     * If this file exists when start runs, it is read instead of downloading. Otherwise it becomes
     * the download target and is deleted unless the download completes.
     */
    private final File storeFile;

    /**
     * Set by start and called from the loader thread for downloads, or from start's caller when
     * the file already exists.
     */
    private LoadListener listener;
    //protected by this
    private int readerPosition = -1;
    //protected by this
    private int length;
    //protected by this
    private FileChannel contentChannel;
    //protected by this
    private RandomAccessFile contentFile;
    //protected by this
    private IOException error;

    /**
     * Only stores its arguments; nothing is opened until start.
     */
    public NetworkMediaDataSource(String url, File storeFile) {
        this.url = url;
        this.storeFile = storeFile;
    }

    /**
     * Must run before reads can succeed: readerPosition starts at -1, so readAt blocks until
     * either branch here sets it.
     */
    public void start(LoadListener listener) {
        this.listener = listener;

        if (storeFile.exists()) {
            try {
                synchronized (this) {
                    contentFile = new RandomAccessFile(storeFile, "r");
                    contentChannel = contentFile.getChannel();
                    // Setting both to the file size means readAt's wait condition already holds
                    // for any in-range read.
                    length = readerPosition = (int) contentFile.length();

                    if (this.listener != null) {
                        this.listener.loadComplete(storeFile);
                    }
                }
            } catch (Throwable error) {
                // Closing first stores the error and wakes blocked readers before the listener
                // hears of the failure.
                close(new IOException(error));
                if (this.listener != null) {
                    this.listener.loadError(error);
                }
            }
        } else {
            new Thread(this::loadNetworkContent, "Loader media network content").start();
        }
    }

    /**
     * Returns -1 once position is past length (length 1000, position 1200 gives available -200).
     * The read itself is bounded by size and by the file's current end, not by available.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        synchronized (this) {

            // Waits until bytes up to min(length, position + size) exist. Example: length 1000,
            // position 900, size 200 waits for readerPosition 1000. While the length is unknown
            // (-1), it waits for position + size or for the end of the download.
            while (error == null && readerPosition < (length < 0 ? position + size : Math.min(length, position + size))) {
                try {
                    // Woken by the loader's notifyAll after each chunk, when an unknown length
                    // settles, or by close.
                    wait();
                } catch (InterruptedException exception) {
                    throw new IOException(exception);
                }
            }
            // An error wins even when the requested bytes are already on disk, so after close
            // every read fails.
            if (error != null)
                throw error;

            int available = Math.min(size, length - (int) position);

            if (available < 0)
                return -1;

            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
            // Setting the shared channel's position and reading happen under one lock, so no other
            // reader can move the position between the two calls.
            contentChannel.position(position);
            int read = contentChannel.read(byteBuffer);

            return read;
        }
    }

    /**
     * Wakes on the loader's first notifyAll after a chunk is written. A download without
     * Content-Length leaves length at -1, the MediaDataSource value for an unknown size.
     */
    @Override
    public long getSize() throws IOException {
        synchronized (this) {
            LOGD(TAG, "Get size");

            while (error == null && length == 0) {
                try {
                    wait();
                } catch (InterruptedException exception) {
                    throw new IOException(exception);
                }
            }
            if (error != null)
                throw error;
            return length;
        }
    }

    @Override
    public void close() {
        LOGD(TAG, "Close");
        // Routes through close(IOException), so later and blocked reads throw "Data source
        // closed".
        this.close(new IOException("Data source closed"));
    }

    /**
     * Runs on the loader thread: sends one uncached GET, streams the body into storeFile in
     * chunks, then reports completion or failure.
     */
    private void loadNetworkContent() {

        // Set only after a full download, so any other exit deletes storeFile in the outer
        // finally, including the early return when the source is closed mid-load.
        boolean keepFile = false;

        // Holds the failure so that close and loadError run outside the catch.
        Throwable error0 = null;

        try {
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.connect();

                try {

                    // Any status other than 200 reaches the else branch and fails the load.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        synchronized (this) {
                            // getContentLength gives -1 when the header is missing, which switches
                            // the loop to reading until the stream ends.
                            this.length = connection.getContentLength();
                            // Zero marks the download as started; readers wanting higher offsets
                            // keep waiting.
                            this.readerPosition = 0;

                            contentFile = new RandomAccessFile(storeFile, "rw");
                            contentChannel = contentFile.getChannel();
                        }

                        // Called outside the lock, so listener work does not block readers.
                        if (listener != null) {
                            listener.loadStarted(this.length);
                        }

                        try (ReadableByteChannel channel = Channels.newChannel(connection.getInputStream());) {
                            while (true) {
                                // Stays -1 when a pass wrote nothing, so no progress callback
                                // fires for it.
                                int progress = -1;

                                synchronized (this) {
                                    // close() nulls contentChannel under this same lock, so the
                                    // check sees a close that happened between chunks.
                                    if (contentChannel == null) {
                                        // source was closed while loading: drop the partial file silently
                                        return;
                                    }
                                    // Writes at most 8192 bytes at readerPosition, never past a
                                    // known length. Example: length 20000, readerPosition 16384
                                    // allows 3616.
                                    long count = contentChannel.transferFrom(channel, readerPosition, length < 0 ? 8192 : Math.min(8192, length - this.readerPosition));
                                    if (count > 0) {
                                        readerPosition += count;
                                        progress = readerPosition;
                                        notifyAll();
                                    }
                                    // Stops at end of stream (a blocking transfer of zero bytes)
                                    // or when length is reached. An unknown length (-1) becomes
                                    // what arrived. The file must then match Content-Length,
                                    // otherwise it is treated as an error and deleted.
                                    if (count <= 0 || (length >= 0 && readerPosition >= length)) {
                                        if (length < 0) {
                                            length = readerPosition;
                                            notifyAll();
                                        }
                                        if (length != storeFile.length()) {
                                            throw new IOException("Store file have wrong length: " + storeFile.length());
                                        }
                                        break;
                                    }
                                }
                                // Yielding, and after 150000 bytes also sleeping 10 ms, happens
                                // outside the lock so readers can take the monitor between chunks.
                                Thread.yield();
                                if (readerPosition > 150000)
                                    Thread.sleep(10);

                                if (listener != null && progress != -1) {
                                    listener.loadProgress(progress, length);
                                }
                            }
                        }
                    } else {
                        throw new IOException("Request return wrong code: " + connection.getResponseCode());
                    }
                } finally {
                    // Runs on every exit, including the early return and any failure.
                    connection.disconnect();
                }

                // Reached only when the stream ended and the file size matched length.
                keepFile = true;

                if (listener != null) {
                    listener.loadComplete(this.storeFile);
                }

            } catch (Throwable error) {
                error0 = error;
            }

            if (error0 != null) {
                // If the source was already closed, close keeps the earlier error, but loadError
                // still fires with this one.
                this.close(new IOException(error0));
                if (listener != null) {
                    listener.loadError(error0);
                }
            }
        } finally {
            if (!keepFile) {
                storeFile.delete();
            }
        }
    }

    /**
     * Only the first error is kept; later calls return at once. Closes and nulls the file and
     * channel, then wakes every waiter so it rethrows the error.
     */
    private synchronized void close(IOException error) {
        if (this.error != null)
            return;

        if (contentChannel != null) {
            safeClose(contentChannel);
            safeClose(contentFile);

            contentChannel = null;
            contentFile = null;
        }

        this.error = error;

        notifyAll();
    }

    /**
     * Logs and swallows close failures so close can still store its error and notify.
     */
    private void safeClose(Closeable closeable) {
        try {
            closeable.close();
        } catch (Throwable error) {
            LOGE(TAG, "Error while close closeable: " + closeable, error);
        }
    }


    /**
     * loadStarted gets Content-Length, which may be -1. loadProgress gets bytes written so far and
     * the current length.
     */
    public interface LoadListener {

        void loadStarted(int length);

        void loadProgress(int progress, int length);

        void loadComplete(File storeFile);

        void loadError(Throwable error);
    }
}
