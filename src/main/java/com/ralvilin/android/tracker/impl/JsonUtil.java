/*
 * Serializes an upload request into a compact JSON object with one-letter keys, pulling every
 * value through the fetcher interfaces so the caller's data types stay opaque. The top level holds
 * the client object under c. When the request fetcher returns an event iterator, an array with one
 * object per event is added under e. Optional fields are left out instead of written empty: a null
 * unique id, null meta or attribute key iterators, and numeric event fields equal to zero.
 */
package com.ralvilin.android.tracker.impl;

import com.ralvilin.statistics.acceptor.data.ClientInfoFetcher;
import com.ralvilin.statistics.acceptor.data.StatisticEventFetcher;
import com.ralvilin.statistics.acceptor.data.UploadRequestFetcher;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    public static <R, C, E, A, L> String requestToJson(R request, UploadRequestFetcher<R, C, E, A, L> fetcher) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("c", clientInfoToJsonNode(fetcher.getClientInfo(request), fetcher.getClientInfoFetcher()));
        final Iterator<E> events = fetcher.getEvents(request);
        // A null iterator leaves out e entirely, while an empty iterator writes an empty array.
        // The user-property request takes the first path.
        if (events != null) {
            final JSONArray statistics = new JSONArray();
            json.put("e", statistics);
            final StatisticEventFetcher<E> eventFetcher = fetcher.getEventFetcher();
            while (events.hasNext()) {
                statistics.put(eventToJsonNode(events.next(), eventFetcher));
            }
        }
        return json.toString();
    }

    public static <C> JSONObject clientInfoToJsonNode(C clientInfo, ClientInfoFetcher<C> fetcher) throws JSONException {
        final JSONObject node = new JSONObject();
        // Unlike u, these are put unconditionally; with org.json a null value removes the key
        // instead of writing null.
        node.put("a", fetcher.getApplicationId(clientInfo));
        node.put("c", fetcher.getClientId(clientInfo));
        putString(node, "u", fetcher.getUniqueId(clientInfo));
        final Iterator<String> clientMetaKeys = fetcher.getClientMetaKeys(clientInfo);
        if (clientMetaKeys != null) {
            final JSONObject meta = new JSONObject();
            node.put("m", meta);
            while (clientMetaKeys.hasNext()) {
                final String key = clientMetaKeys.next();
                // Each meta value is read through the fetcher by its key, so the keys decide which
                // values appear.
                meta.put(key, fetcher.getClientMetaValue(clientInfo, key));
            }
        }
        return node;
    }

    public static <C> JSONObject eventToJsonNode(C statisticEvent, StatisticEventFetcher<C> fetcher) throws JSONException {
        final JSONObject node = new JSONObject();
        node.put("n", fetcher.getEventName(statisticEvent));
        final Iterator<String> keys = fetcher.getEventKeys(statisticEvent);
        if (keys != null) {
            final JSONObject attributes = new JSONObject();
            node.put("k", attributes);
            while (keys.hasNext()) {
                final String key = keys.next();
                attributes.put(key, fetcher.getEventKeyValue(statisticEvent, key));
            }
        }

        // Zero counts as absent, so a count, duration or timestamp of exactly 0 never appears in
        // the output. Example: an event with count 1 and no failures gets c:1 and no f.
        putInt(node, "c", fetcher.getCount(statisticEvent));
        putInt(node, "f", fetcher.getFailures(statisticEvent));
        putInt(node, "d", fetcher.getDurationTotal(statisticEvent));
        putInt(node, "m", fetcher.getDurationMin(statisticEvent));
        putInt(node, "x", fetcher.getDurationMax(statisticEvent));
        putInt(node, "t", fetcher.getTimestamp(statisticEvent));

        return node;
    }

    private static void putInt(JSONObject json, String key, long value) throws JSONException {
        if (value != 0) {
            json.put(key, value);
        }
    }

    private static void putString(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }
}
