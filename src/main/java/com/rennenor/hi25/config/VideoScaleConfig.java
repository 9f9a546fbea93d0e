/*
 * Read-only holder for video width, height and bit rate plus audio bit rate; it has getters only
 * and assigns no field itself.
 */
package com.rennenor.hi25.config;

public class VideoScaleConfig {

  private int videoWidth;

  private int videoHeight;

  private int videoBitRate;

  private int audioBitRate;

  public int getVideoWidth() {
    return videoWidth;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public int getVideoBitRate() {
    return videoBitRate;
  }

  public int getAudioBitRate() {
    return audioBitRate;
  }
}
