/*
 * Fetches URL resources as byte arrays over OkHttp and keeps them in a file-backed key-value
 * store, keyed by the URL-encoded URL. Both lookup methods record each key they touch under the
 * caller's system key in loadedResources. clearUnusedResources uses that record to delete stored
 * entries this system has not touched since its last clear. SerializationStrategy and BytesArray
 * let the store hold raw bytes.
 */
package com.rennenor.hi25.resources;

import android.content.Context;
import android.util.Log;

import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.android.storage.KeyValueStorageInFiles;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.cloud.objs.CloudObjSerializable;
import com.ralvilin.net.transport.serialization.ISerializationStrategy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class URLResourceLoaderImpl implements URLResourceLoader {

    // Fields =========================================================================================================

    private final static String TAG = LogUtils.makeLogTag(URLResourceLoaderImpl.class);

    /**
     * Maps a system key to the store keys it has requested since its last clear; a set is created
     * on first lookup and afterwards only emptied, never removed.
     */
    private final Map<String, Set<String>> loadedResources = new HashMap<String, Set<String>>();

    private final OkHttpClient client = new OkHttpClient();

    private final KeyValueStorage storage;

    public URLResourceLoaderImpl(Context context) {
        // SerializationStrategy converts between the stored BytesArray wrapper and the bytes
        // written under the "resources" name.
        storage = new KeyValueStorageInFiles("resources", context, new SerializationStrategy());
    }

    // Implements =====================================================================================================

    @Override
    public byte[] getResourceFromCache(String systemKey, String url) {
        String key = getStoreKey(url);

        Set<String> loadedKeys = loadedResources.get(systemKey);
        if (loadedKeys == null) {
            loadedKeys = new HashSet<String>();
            loadedResources.put(systemKey, loadedKeys);
        }
        // Recorded before the lookup, so a cache miss still marks the URL as in use for this
        // system.
        loadedKeys.add(key);
        BytesArray bytes = (BytesArray) storage.get(key);

        if (bytes != null) {
            Log.d(TAG, "Use resource from cache: " + url);

            return bytes.array;
        }
        // A null return means nothing is stored for this URL; this method never makes a request.
        return null;
    }

    @Override
    public byte[] loadResourceFromURL(String systemKey, String url) throws IOException {
        String key = getStoreKey(url);

        Set<String> loadedKeys = loadedResources.get(systemKey);
        if (loadedKeys == null) {
            loadedKeys = new HashSet<String>();
            loadedResources.put(systemKey, loadedKeys);
        }
        loadedKeys.add(key);
        BytesArray bytes = (BytesArray) storage.get(key);

        if (bytes != null) {
            Log.d(TAG, "Use resource from cache: " + url);

            return bytes.array;
        }

        final Request request = new Request.Builder().url(url).build();

        final Response response = client.newCall(request).execute();

        // isSuccessful covers 2xx codes only; for other codes the body is closed before throwing,
        // and nothing is stored.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Response code: " + response.code());
        }

        byte[] resource = response.body().bytes();
        // Only successful downloads are stored, so the next call with the same URL is served from
        // storage.
        storage.put(key, new BytesArray(resource));

        Log.d(TAG, "Loaded resource from: " + url);

        return resource;
    }

    @Override
    public void clearUnusedResources(String systemKey) {
        Set<String> loadedKeys = loadedResources.get(systemKey);

        // A system key that never looked anything up deletes nothing, although the info log below
        // still reports it as cleared.
        if (loadedKeys != null) {
            for (String key : storage.getKeys()) {
                // Checks every stored key, whatever system stored it. Example: with stored keys A,
                // B and C and only B touched by this system, A and C are deleted.
                if (!loadedKeys.contains(key)) {
                    storage.delete(key);
                    Log.d(TAG, "Clear resource: " + key);
                }
            }
            // Emptying the set means the next clear keeps only what is touched after this point.
            loadedKeys.clear();
        }

        Log.i(TAG, "Resources for system '" + systemKey + "' cleared.");
    }

    // Other methods ==================================================================================================

    private String getStoreKey(String url) {
        try {
            // UTF-8 is always available, so the catch is not expected to run. Encoding turns
            // "a/b?c" into "a%2Fb%3Fc", which is usable as a storage key.
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Inner classes ==================================================================================================

    private static class SerializationStrategy implements ISerializationStrategy<Object> {

        @Override
        public byte[] pack(Object obj) {
            // Every stored object is cast to BytesArray, and its wrapped array is written
            // unchanged.
            return ((BytesArray) obj).array;
        }

        @Override
        public Object unpack(byte[] bytes) {
            return new BytesArray(bytes);
        }
    }

    private static class BytesArray implements CloudObjSerializable {

        final byte[] array;

        private BytesArray(byte[] array) {
            this.array = array;
        }
    }

}
