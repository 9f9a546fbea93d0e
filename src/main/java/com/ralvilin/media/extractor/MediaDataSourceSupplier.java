/*
 * Lets a caller point a MediaMetadataRetriever or a MediaExtractor at a media source without
 * knowing what kind of source it is.
 */
package com.ralvilin.media.extractor;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public interface MediaDataSourceSupplier {

    void prepareMediaMetadataRetriever(final MediaMetadataRetriever retriever);

    void prepareMediaExtractor(final MediaExtractor extractor) throws IOException;
}
