/*
 * Turns batches of events, or a user-property upload, into request bodies and posts them to the
 * collection endpoint. The two mappers build JSON through JsonUtil from a fixed client info and
 * fetcher, log it at debug level, and wrap the UTF-8 bytes in Data, which gzips bodies longer than
 * 64 bytes. Data records whether it was compressed, and sendTaskToServer uses that flag to choose
 * the collect path, so a stored Data must keep its gzip flag to be posted the same way.
 * DeliveryTask pairs a base URL with one Data.
 */
package com.ralvilin.android.tracker.impl;

import android.util.Log;

import com.ralvilin.statistics.acceptor.data.ClientInfoFetcher;
import com.ralvilin.statistics.acceptor.data.StatisticEventFetcher;
import com.ralvilin.statistics.acceptor.data.UploadRequestFetcher;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import io.reactivex.functions.Function;

class AcceptorReceiver {
    /**
     * The v query value is the only marker of compression on the request: 10 for a plain body, 11
     * for gzip. No Content-Encoding header is set.
     */
    private final static String PATH = "/collect?v=10";
    private final static String PATH_GZIP = "/collect?v=11";
    /**
     * 30 seconds expressed in milliseconds, used for both the connect and the read timeout.
     */
    private final static int NETWORK_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(30);

    private static byte[] gzip(byte[] rawData) throws IOException {
        // The initial capacity of half the raw size is only a starting point; the byte stream
        // grows as needed.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(rawData.length / 2);
        final GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(bos));
        gzip.write(rawData);
        // close writes the gzip trailer and flushes the buffered stream into bos, so it must run
        // before toByteArray or the output would be cut short.
        gzip.close();
        return bos.toByteArray();
    }

    static <C> Function<List<ActionEvent>, Data> createEvents2DataMapper(final C clientInfo,
                                                                  final ClientInfoFetcher<C> fetcher,
                                                                  final TrackerAdapter adapter) {
        // Each batch becomes one request whose event array follows the list order, and Data counts
        // the events as the list size.
        return (events) -> {
            final String json = JsonUtil.requestToJson(null, new UploadRequestFetcherAdapter<Void, C, ActionEvent, Void, Void>(clientInfo, fetcher) {
                @Override
                public Iterator<ActionEvent> getEvents(Void request) {
                    return events.iterator();
                }

                @Override
                public StatisticEventFetcher<ActionEvent> getEventFetcher() {
                    return ActionEvent.FETCHER;
                }
            });

            // Log.DEBUG is 3 and Log.VERBOSE is 2, so the JSON body is logged only when the
            // configured level is one of those two.
            if (adapter.getLogLevel() <= Log.DEBUG) {
                Log.d("RLT/Stats", "events >> " + json);
            }
            return new Data(json.getBytes("UTF-8"), events.size());
        };
    }

    static <C> Function<Set<String>, Data> createUserProperties2DataMapper(final C clientInfo,
                                                                    final ClientInfoFetcher<C> fetcher,
                                                                    final TrackerAdapter adapter) {
        return (data) -> {
            // The base adapter's getEvents returns null, so this request carries only the client
            // section and no e array. The input set is never read, and Data counts the request as
            // one event.
            final String json = JsonUtil.requestToJson(null, new UploadRequestFetcherAdapter<Void, C, Void, Void, Void>(clientInfo, fetcher));
            if (adapter.getLogLevel() <= Log.DEBUG) {
                Log.d("RLT/Stats", "User properties >> " + json);
            }
            return new Data(json.getBytes("UTF-8"), 1);
        };
    }

    static int sendTaskToServer(DeliveryTask task) throws IOException {
        HttpURLConnection connection = null;
        try {
            final byte[] rawData = task.data.content;
            // A path starting with a slash replaces any path on the base URL while keeping its
            // scheme, host and port.
            connection = (HttpURLConnection) new URL(task.url, task.data.gzip ? PATH_GZIP : PATH).openConnection();
            connection.setConnectTimeout(NETWORK_TIMEOUT);
            connection.setReadTimeout(NETWORK_TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/task; charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(rawData.length));
            final OutputStream os = connection.getOutputStream();
            os.write(rawData);
            os.flush();
            os.close();

            // Returns the HTTP status without reading the response body; the caller decides what
            // counts as success. An I/O failure propagates, after the connection is disconnected
            // in finally.
            return connection.getResponseCode();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Default fetcher that supplies the fixed client info and no events. The events mapper
     * overrides getEvents and getEventFetcher.
     */
    private static class UploadRequestFetcherAdapter<R, C, E, A, L> implements UploadRequestFetcher<R, C, E, A, L> {
        private final C clientInfo;
        private final ClientInfoFetcher<C> clientInfoFetcher;

        private UploadRequestFetcherAdapter(C clientInfo, ClientInfoFetcher<C> clientInfoFetcher) {
            this.clientInfo = clientInfo;
            this.clientInfoFetcher = clientInfoFetcher;
        }

        @Override
        public C getClientInfo(R request) {
            return clientInfo;
        }

        @Override
        public ClientInfoFetcher<C> getClientInfoFetcher() {
            return clientInfoFetcher;
        }

        @Override
        public StatisticEventFetcher<E> getEventFetcher() {
            return null;
        }

        @Override
        public Iterator<E> getEvents(R request) {
            return null;
        }
    }

    static class DeliveryTask {
        private final URL url;
        private final Data data;

        DeliveryTask(URL url, Data data) {
            this.url = url;
            this.data = data;
        }

        Data getData() {
            return data;
        }

        @Override
        public String toString() {
            return "DeliveryTask{" +
                    "url=" + url +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Holds either a freshly packed payload with no key, or one reloaded from storage that carries
     * its file name as key and its original creation time.
     */
    static class Data {
        final String key;
        final long creationTime;
        final byte[] content;
        final int eventsCount;
        final boolean gzip;

        Data(byte[] rawData, int eventsCount) throws IOException {
            this.eventsCount = eventsCount;
            this.creationTime = System.currentTimeMillis();
            this.key = null;
            // Example: a 50-byte body is kept as is with gzip false, while a 200-byte body is
            // compressed and flagged as gzip.
            if (rawData.length > 64) {
                this.content = gzip(rawData);
                this.gzip = true;
            } else {
                this.content = rawData;
                this.gzip = false;
            }
        }

        /**
         * Used when restoring from storage. content is taken as already in its final form,
         * compressed or not as gzip states.
         */
        Data(String key, long creationTime, byte[] content, int eventsCount, boolean gzip) {
            this.key = key;
            this.creationTime = creationTime;
            this.content = content;
            this.eventsCount = eventsCount;
            this.gzip = gzip;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "key=" + key +
                    ", creationTime=" + creationTime +
                    ", eventsCount=" + eventsCount +
                    ", contentLength=" + content.length +
                    ", gzip=" + gzip +
                    '}';
        }
    }
}
