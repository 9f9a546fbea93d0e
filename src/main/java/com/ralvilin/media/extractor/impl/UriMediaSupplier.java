/*
 * Points MediaExtractor and MediaMetadataRetriever at one Uri, using a Context from a subclass.
 * The extractor also gets the stored request headers; the retriever gets only the Uri.
 */
package com.ralvilin.media.extractor.impl;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.ralvilin.media.extractor.MediaDataSourceSupplier;

import java.io.IOException;
import java.util.Map;

public abstract class UriMediaSupplier implements MediaDataSourceSupplier {

    private final Uri uri;
    private final Map<String, String> headers;

    protected UriMediaSupplier(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public void prepareMediaExtractor(MediaExtractor extractor) throws IOException {
        extractor.setDataSource(getContext(), uri, headers);
    }

    @Override
    public void prepareMediaMetadataRetriever(MediaMetadataRetriever metadataRetriever) {
        metadataRetriever.setDataSource(getContext(), uri);
    }

    /**
     * Called on each prepare call, not cached here.
     */
    protected abstract Context getContext();
}
