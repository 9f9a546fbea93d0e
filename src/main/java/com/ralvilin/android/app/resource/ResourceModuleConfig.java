/*
 * Supplies the resource facade wait timeout and the bitmap cache size.
 */
package com.ralvilin.android.app.resource;

public interface ResourceModuleConfig
{
    long getResourceFacadeWaitTimeout();

    int getResourceBitmapsCacheSize();
}
