/*
 * Adapts VideoChatConfig and VideoChatInformation to the NetworkModuleConfig interface. Most
 * getters pass straight through to one of the two injected objects, while host, port and the
 * test-release flag come from literals or a system property. Resource types map to server command
 * ids: downloads accept a band of type codes per media kind, uploads accept only the first code of
 * each band, and any other type throws UnsupportedOperationException.
 */
package com.rennenor.hi25.config;

import com.ralvilin.android.app.net.NetworkModuleConfig;
import com.ralvilin.android.app.resource.ResourceId;
import com.ralvilin.app.avatar.AppAvatarCommandRequests;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

import java.util.List;

/**
 * Exposes VideoChatConfig and VideoChatInformation values as network module settings. Host and
 * port are fixed here rather than read from config; the system property hi25.server.host replaces
 * the host (e.g. to reach a stand-in server).
 */
public class VideoChatNetworkModuleConfig implements NetworkModuleConfig {

  /**
   * Tuning values such as pool size, cache size, timeouts and retry schedules are read from here.
   */
  private final VideoChatConfig config;
  /**
   * Device and app facts reported to the server are read from here.
   */
  private final VideoChatInformation information;

  public VideoChatNetworkModuleConfig(VideoChatConfig config, VideoChatInformation information) {
    this.config = config;
    this.information = information;
  }

  @Override
  public String getServerHost() {
    // A set hi25.server.host property wins; the literal host applies only when the property is
    // absent.
    return System.getProperty("hi25.server.host", "app.videochat.example");
  }

  @Override
  public int getServerPort() {
    // The port is a literal parsed on each call, so it is always 22223.
    return Integer.parseInt("22223");
  }

  @Override
  public int getResourcePoolSize() {
    return config.getResourcePoolSize();
  }

  @Override
  public long getResourcesDiscCacheSize() {
    return config.getResourcesDiscCacheSize();
  }

  @Override
  public long getClientServerMediatorWaitTimeout() {
    return config.getClientServerMediatorWaitTimeout();
  }

  @Override
  public long getSleepNetworkTimeout() {
    return config.getSleepNetworkTimeout();
  }

  @Override
  public List<Long> getRetryConnectSleepTimes() {
    return config.getRetryConnectSleepTimes();
  }

  @Override
  public List<Long> getSocketConnectingTimeouts() {
    return config.getSocketConnectingTimeouts();
  }

  @Override
  public List<Long> getHandshakeTimeouts() {
    return config.getHandshakeTimeouts();
  }

  @Override
  public boolean isTestRelease() {
    // The two literals differ, so this always returns false.
    return "Dev".equals("Release");
  }

  @Override
  public String getDeviceModel() {
    return information.getDeviceModel();
  }

  @Override
  public String getDeviceOsVersion() {
    return information.getDeviceOsVersion();
  }

  @Override
  public String getDeviceCountry() {
    return information.getDeviceCountryISO();
  }

  @Override
  public String getAppVersion() {
    return information.getAppVersion();
  }

  @Override
  public Long getDownloadCommandId(ResourceId id) {
    // Avatar images use types 0 to 2, pix images 10 to 12 and pix videos 20 to 22 and 25 to 27;
    // for example type 26 yields PIX_VIDEO_DOWNLOAD's id, while 23 falls to default.
    switch (id.getType()) {
      case 0:
      case 1:
      case 2:
        return AppAvatarCommandRequests.AVATAR_IMAGE_DOWNLOAD.getCommandId();
      case 10:
      case 11:
      case 12:
        return AppVideoChatCommandRequests.PIX_IMAGE_DOWNLOAD.getCommandId();
      case 20:
      case 21:
      case 22:
      case 25:
      case 26:
      case 27:
        return AppVideoChatCommandRequests.PIX_VIDEO_DOWNLOAD.getCommandId();
      default:
        throw new UnsupportedOperationException(String.valueOf(id));
    }
  }

  @Override
  public Long getUploadCommandId(ResourceId id) {
    // Only 0, 10 and 20 can be uploaded, so a type such as 1 downloads fine but throws here.
    switch (id.getType()) {
      case 0:
        return AppAvatarCommandRequests.AVATAR_IMAGE_UPLOAD.getCommandId();
      case 10:
        return AppVideoChatCommandRequests.PIX_IMAGE_UPLOAD.getCommandId();
      case 20:
        return AppVideoChatCommandRequests.PIX_VIDEO_UPLOAD.getCommandId();
      default:
        throw new UnsupportedOperationException(String.valueOf(id));
    }
  }
}
