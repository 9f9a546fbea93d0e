/*
 * Persists serializable values as one file per key inside a directory taken from the context's
 * database path, packing on write and unpacking on read through the supplied serialization
 * strategy. One read-write lock guards file access within this process: reads of a value share the
 * read lock, while writing, deleting, listing and clearing take the write lock. put and the
 * defaulting get both end in store, which packs the value and hands the bytes to writeToFile. get
 * goes through readFromFile and turns a missing, empty or unreadable entry into null.
 */
package com.ralvilin.android.storage;

import android.content.Context;

import com.ralvilin.android.util.LogUtils;
import com.ralvilin.cloud.objs.CloudObjSerializable;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.LOGW;

/**
 * Implementation of {@link KeyValueStorage} persists values in files on filesystem.
 * Access from JVM is synchronized by non-distributed locks.
 */
public class KeyValueStorageInFiles implements KeyValueStorage {
    private static final String TAG = LogUtils.makeLogTag("KeyValueStorage");

    private final ISerializationStrategy<Object> serializationStrategy;
    private final File dbPath;

    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;

    public KeyValueStorageInFiles(String name, Context context,
                                  ISerializationStrategy<Object> serializationStrategy) {
        this.serializationStrategy = serializationStrategy;
        dbPath = context.getDatabasePath(name);
        final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
        readLock = rwl.readLock();
        writeLock = rwl.writeLock();

        // Creates the directory on first use; if it neither exists nor can be made, construction
        // throws instead of leaving a storage that has nowhere to write.
        if ((!dbPath.exists()) && (!dbPath.mkdirs())) {
            throw new RuntimeException("Can not create key/value storage @ " + dbPath);
        }

        LOGI(TAG, "key/value storage initialized @ " + dbPath);
    }

    @Override
    public <V extends CloudObjSerializable> void put(String key, V value) {
        store(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends CloudObjSerializable> V get(String key) {
        // Any failure while reading or unpacking is reported as null, the same result as a missing
        // key.
        try {
            final byte[] bytes = readFromFile(key);
            if ((null == bytes) || (bytes.length == 0)) {
                return null;
            }
            return (V) (Object) serializationStrategy.unpack(bytes);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public <V extends CloudObjSerializable> V get(String key, V defaultValue) {
        // Returns the stored value when one exists; otherwise it writes defaultValue under the key
        // so later plain get calls find it, then returns defaultValue.
        return getInternal(key, defaultValue);
    }

    @Override
    public List<String> getKeys() {
        writeLock.lock();  // prevent removing of files from another thread during iteration
        try {
            // listFiles gives null when the path is not a readable directory, and that null is
            // returned as is. Otherwise every file name in the directory counts as a key.
            final File[] files = dbPath.listFiles();
            if (null == files)
                return null;

            final List<String> keys = new ArrayList<String>();
            for (File file : files) {
                keys.add(file.getName());
            }

            return keys;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void delete(String key) {
        // The key is used directly as the file name under dbPath, the same mapping store and
        // readFromFile use.
        final File file = new File(dbPath, key);
        writeLock.lock();
        try {
            // A file that does not exist also makes delete return false, so deleting an absent key
            // only logs a warning.
            if (!file.delete()) {
                LOGW(TAG, "delete fail @ " + file);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes each file directly inside the directory but keeps the directory itself. A failed
     * delete is logged and the loop goes on to the next file.
     */
    public void clearDB() {
        LOGW(TAG, "clear db @ " + dbPath);
        writeLock.lock();  // prevent removing of files from another thread during iteration
        try {
            final File[] files = dbPath.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (!file.delete()) {
                        LOGE(TAG, "Error while deleting file : " + file);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    private void store(String key, Object value) {
        LOGV(TAG, "store : " + key + " = " + value);
        try {
            // Any exception from packing or writing is rethrown unchecked with the key attached,
            // so put does not return normally after a failed write.
            writeToFile(new File(dbPath, key), serializationStrategy.pack(value));
        } catch (Exception e) {
            throw new RuntimeException("Error while storing value for key : " + key, e);
        }
    }

    private void writeToFile(final File file, final byte[] serialized) throws IOException {
        writeLock.lock();
        try {
            // Opening the stream truncates an existing file, so a new value fully replaces the old
            // bytes for that key.
            final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                out.write(serialized);
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            writeLock.unlock();
        }
    }

    private <V extends CloudObjSerializable> V getInternal(String key, V defaultValue) {
        final V value = get(key);
        if (null != value) {
            return value;
        }
        store(key, defaultValue);
        return defaultValue;
    }

    private byte[] readFromFile(String key) throws IOException {
        final File file = new File(dbPath, key);
        // A missing key, or a directory with that name, reads as null without taking the lock.
        if (!file.isFile()) {
            return null;
        }

        // The length is taken while the read lock is held. A single read call may return fewer
        // bytes; that is only logged, and the rest of the buffer stays zero.
        final byte[] buffer;

        readLock.lock();
        try {
            final int length = (int) file.length();
            buffer = new byte[length];
            final BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                if (in.read(buffer, 0, buffer.length) != length) {
                    LOGW(TAG, "incomplete read @ " + file);
                }
            } finally {
                in.close();
            }
        } finally {
            readLock.unlock();
        }
        return buffer;
    }
}
