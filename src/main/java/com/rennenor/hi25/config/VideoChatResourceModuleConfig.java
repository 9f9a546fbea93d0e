/*
 * Passes the bitmap cache size and the resource facade wait timeout from VideoChatConfig through
 * to the ResourceModuleConfig interface, reading each value on every call.
 */
package com.rennenor.hi25.config;

import com.ralvilin.android.app.resource.ResourceModuleConfig;

public class VideoChatResourceModuleConfig implements ResourceModuleConfig {

  private final VideoChatConfig config;
  private final VideoChatInformation information;

  public VideoChatResourceModuleConfig(VideoChatConfig config, VideoChatInformation information) {
    this.config = config;
    this.information = information;
  }

  @Override
  public int getResourceBitmapsCacheSize() {
    return config.getResourceBitmapsCacheSize();
  }

  @Override
  public long getResourceFacadeWaitTimeout() {
    return config.getResourceFacadeWaitTimeout();
  }
}
