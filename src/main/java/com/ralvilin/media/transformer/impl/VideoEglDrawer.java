/*
 * Declares a callback that sets the data source of a MediaMetadataRetriever.
 */
package com.ralvilin.media.transformer.impl;

import android.media.MediaMetadataRetriever;

public interface VideoEglDrawer {

    interface DataSourceSetter {

        void setDataSource(MediaMetadataRetriever mediaMetadata);

    }
}
