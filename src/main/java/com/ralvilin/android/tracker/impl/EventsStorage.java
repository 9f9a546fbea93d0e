/*
 * Keeps pending upload payloads as one file each in a directory and hands them out oldest first;
 * the event count and the compression flag are encoded in each file name. Files are tracked in a
 * list, with a running event total, in insertion order; on start the list is filled in order of
 * last-modified time. Whenever the total exceeds the configured maximum, the oldest files are
 * dropped until it fits. The package-level methods return deferred Rx operations that do nothing
 * until subscribed, and store, read and remove all run synchronized on the instance.
 */
package com.ralvilin.android.tracker.impl;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.Maybe;

class EventsStorage {
    private final File storageDir;
    private final TrackerAdapter trackerAdapter;

    /**
     * Only files ending in .rlt-analytics are picked up on start; any other file in the directory
     * is ignored.
     */
    private static final FilenameFilter DATA_FILENAME_FILTER = (dir, filename) -> filename.endsWith(".rlt-analytics");
    private static final Comparator<File> CHRONOLOGY_FILES_COMPARATOR = (lhs, rhs) -> Long.compare(lhs.lastModified(), rhs.lastModified());

    private final LinkedList<File> files = new LinkedList<>();
    private int currentEvents = 0;
    /**
     * A copy of the first payload stored into an empty list, so the oldest entry can be returned
     * without reading its file. Any removal clears it.
     */
    private AcceptorReceiver.Data earlyCached;

    EventsStorage(File storageDir, TrackerAdapter trackerAdapter) {
        this.storageDir = storageDir;
        this.trackerAdapter = trackerAdapter;
        init();
    }

    Completable storeEvents(AcceptorReceiver.Data data) {
        return Completable.fromAction(() -> storeData(data));
    }

    Maybe<AcceptorReceiver.Data> getEarlyEvents() {
        return Maybe.fromCallable(() -> getEarlyData());
    }

    Completable removeEvents(String key) {
        return Completable.fromAction(() -> removeData(key));
    }

    private void init() {
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        } else {
            final File[] filesArray = storageDir.listFiles(DATA_FILENAME_FILTER);
            if (filesArray != null && filesArray.length > 0) {
                Arrays.sort(filesArray, CHRONOLOGY_FILES_COMPARATOR);

                // A file whose name yields no event count is skipped; it stays on disk but is not
                // tracked or counted.
                for (File file : filesArray) {
                    try {
                        final int eventsCount = parseEventsCount(file.getName());
                        currentEvents += eventsCount;
                        files.add(file);
                        log("Loaded events from file: " + file + ", events: " + eventsCount);
                    } catch (Exception e) {
                        // don't add file
                    }
                }
                checkLimitEvents();
            }
        }

        log("Storage initialized. Events: " + currentEvents);
    }

    private synchronized void storeData(AcceptorReceiver.Data data) throws IOException {
        final String filename = buildFileName(data);
        final File file = new File(storageDir, filename);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data.content);
            fos.flush();
        }

        if (files.isEmpty()) {
            this.earlyCached = new AcceptorReceiver.Data(filename, data.creationTime, data.content, data.eventsCount, data.gzip);
        }
        files.add(file);
        currentEvents += data.eventsCount;
        log("Stored: " + filename);
        checkLimitEvents();
    }

    private void checkLimitEvents() {
        // Example: with a maximum of 100 and files of 50, 40 and 30 events (total 120), the
        // 50-event file is removed first and the loop stops at 70. A single payload larger than
        // the maximum is removed right after it is stored.
        while (currentEvents > trackerAdapter.getEventMaxCount()) {
            log("Clear current events " + currentEvents + ", max: " + trackerAdapter.getEventMaxCount());
            removeData(files.getFirst().getName());
        }
    }

    private synchronized AcceptorReceiver.Data getEarlyData() throws IOException {
        // Returning null here makes the Maybe complete empty.
        if (files.isEmpty()) {
            return null;
        }

        if (earlyCached != null) {
            log("Get cached early: " + earlyCached.key);
            return earlyCached;
        }

        File file = files.getFirst();
        final String filename = file.getName();
        log("Get early: " + filename);

        byte[] content = new byte[(int) file.length()];
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
            dis.readFully(content);
        }

        // A reloaded payload takes its creation time from the file's last-modified time, and its
        // count and gzip flag from its name.
        return new AcceptorReceiver.Data(filename, file.lastModified(),
                content, parseEventsCount(filename), isGzip(filename));
    }

    private void removeData(String key) {
        synchronized (this) {
            // The cache is cleared even when the key is not found, so the next early read goes to
            // disk.
            earlyCached = null;
            for (Iterator<File> iterator = files.iterator(); iterator.hasNext(); ) {
                final File file = iterator.next();
                if (file.getName().equals(key)) {
                    // Only the first file with that name is removed.
                    currentEvents -= parseEventsCount(key);
                    iterator.remove();
                    file.delete();
                    log("Removed: " + key);
                    return;
                }
            }
        }
    }

    private void log(String msg) {
        if (this.trackerAdapter.getLogLevel() <= Log.VERBOSE) {
            android.util.Log.v("EventsStorage", msg);
        }
    }

    private static String buildFileName(AcceptorReceiver.Data data) {
        // Example: a gzip payload of 5 events gets a name of the form uuid:5.gzip.rlt-analytics.
        // parseEventsCount reads the digits between the colon and the first dot, which works
        // because a UUID string has neither character, and isGzip looks for gzip in the name.
        return String.format(Locale.US, "%s:%d.%s.rlt-analytics",
                UUID.randomUUID().toString(), data.eventsCount, data.gzip ? "gzip" : "json");
    }

    private static int parseEventsCount(String filename) {
        final int firstDelimiter = filename.indexOf(':');
        final int lastDelimiter = filename.indexOf('.');
        return Integer.parseInt(filename.substring(firstDelimiter + 1, lastDelimiter));
    }

    private static boolean isGzip(String filename) {
        return filename.contains("gzip");
    }
}
