/*
 * Points both a MediaExtractor and a MediaMetadataRetriever at one local file by its path, so each
 * reader opens the file on its own and neither depends on the other's lifetime.
 */
package com.ralvilin.media.extractor.impl;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import com.ralvilin.media.extractor.MediaDataSourceSupplier;

import java.io.File;
import java.io.IOException;

public class FileMediaSupplier implements MediaDataSourceSupplier{

    private final File file;

    public FileMediaSupplier(File file) {
        this.file = file;
    }


    @Override
    public void prepareMediaExtractor(MediaExtractor extractor) throws IOException {
        extractor.setDataSource(file.getPath());
    }

    @Override
    public void prepareMediaMetadataRetriever(MediaMetadataRetriever retriever) {
        retriever.setDataSource(file.getPath());
    }
}
