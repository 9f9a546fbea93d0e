/*
 * Shares one MediaDataSource between a MediaExtractor and a MediaMetadataRetriever: the extractor
 * gets the source itself, while the retriever gets a delegating wrapper.
 */
package com.ralvilin.media.extractor.impl;

import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import com.ralvilin.media.extractor.MediaDataSourceSupplier;

import java.io.IOException;

public class MediaDataSourceSupplierImpl implements MediaDataSourceSupplier {

    /**
     * Source read by both consumers; this class never closes it.
     */
    private final MediaDataSource dataSource;

    public MediaDataSourceSupplierImpl(MediaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void prepareMediaExtractor(MediaExtractor extractor) throws IOException {
        extractor.setDataSource(dataSource);
    }

    @Override
    public void prepareMediaMetadataRetriever(MediaMetadataRetriever retriever) {
        // The wrapper forwards reads and size but ignores close, so releasing the retriever cannot
        // close the source the extractor still reads from.
        retriever.setDataSource(new MediaDataSource() {

            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return dataSource.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return dataSource.getSize();
            }

            @Override
            public void close() {
                // do nothing
            }
        });
    }
}
