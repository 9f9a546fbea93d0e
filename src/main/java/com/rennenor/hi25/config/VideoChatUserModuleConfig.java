/*
 * Supplies user-module settings: the two expiration times come from VideoChatConfig, while the
 * user info mask and the avatar resource id are fixed here.
 */
package com.rennenor.hi25.config;

import com.ralvilin.android.app.user.UserModuleConfig;
import com.ralvilin.cloud.util.MaskUtil;

public class VideoChatUserModuleConfig implements UserModuleConfig {

  // user info fields requested from the server
  private static long USER_MASK = MaskUtil.getMask(1, 4, 7, 8, 11, 17, 2, 13);

  private final VideoChatConfig config;

  public VideoChatUserModuleConfig(VideoChatConfig config) {
    this.config = config;
  }

  @Override
  public long getActiveUserInfoExpirationTime() {
    return config.getActiveUserInfoExpirationTime();
  }

  @Override
  public long getUserInfoExpirationTime() {
    return config.getUserInfoExpirationTime();
  }

  @Override
  public long getUserMask() {
    // The mask is computed once, when the class loads, from the listed bit positions.
    return USER_MASK;
  }

  @Override
  public int getAvatarResourceId() {
    return 0;
  }
}
