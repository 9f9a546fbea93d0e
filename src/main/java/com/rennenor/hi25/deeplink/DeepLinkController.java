/*
 * Turns an incoming deep-link Uri into a room name. It listens on the app bus for
 * DeepLinkResolveEvent and picks a parser by the link's host. It records the outcome with
 * StatsRegistrar, then answers with a DeepLinkResolvedEvent carrying the room name on success or
 * none on failure.
 */
package com.rennenor.hi25.deeplink;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

import android.net.Uri;
import android.text.TextUtils;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.rennenor.hi25.stats.StatsRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeepLinkController {

  private static final String TAG = makeLogTag(DeepLinkController.class);

  private final AppBus appBus;
  private final StatsRegistrar statsRegistrar;

  @Inject
  public DeepLinkController(
      AppBus appBus,
      StatsRegistrar statsRegistrar) {
    this.appBus = appBus;
    this.statsRegistrar = statsRegistrar;

    // Registering in the constructor makes the controller receive bus events as soon as it is
    // built; without it handle would never be called.
    appBus.register(this);
  }

  @BusSubscribe
  public void handle(DeepLinkResolveEvent eventData) {
    LOGD(TAG, "handle @ " + eventData);
    processUri(eventData.data);
  }

  private void processUri(Uri data) {
    String host = data.getHost();
    List<String> paths = data.getPathSegments();
    // With no path segment neither parser can find a room, so failure is recorded with no path
    // value.
    if (paths == null || paths.isEmpty()) {
      LOGE(TAG, "No deep link path defined");
      statsRegistrar.activateAppOverDeepLink(host, null, false, null);
      appBus.post(new DeepLinkResolvedEvent());
      return;
    }
    try {
      // Links on hi25.app.link carry the room in the joinRoomName query parameter; any other host
      // must carry it as the second path segment.
      if ("hi25.app.link".equals(host)) {
        handleBranchDeepLink(data);
      } else {
        handleOriginalDeepLink(data);
      }
    }
    catch (Throwable e) {
      LOGE(TAG, "Failure while processing deepLink uri", e);
      statsRegistrar.activateAppOverDeepLink(host, null, false, null);
      appBus.post(new DeepLinkResolvedEvent());
    }
  }

  private void handleBranchDeepLink(Uri data) {
    LOGI(TAG, "handling branch deep link @ " + data);
    // processUri has already checked that at least one segment exists, so get(0) cannot fail here.
    String host = data.getPathSegments().get(0);
    String params = data.getQueryParameter("joinRoomName");
    // For example hi25.app.link/join?joinRoomName=abc yields room "abc"; a missing or empty
    // parameter counts as failure.
    if (!TextUtils.isEmpty(params)) {
      statsRegistrar.activateAppOverDeepLink(data.getHost(), host, true, params);
      appBus.post(new DeepLinkResolvedEvent(params));
    } else {
      LOGE(TAG, "Can not parse room name");
      statsRegistrar.activateAppOverDeepLink(data.getHost(), host, false, null);
      appBus.post(new DeepLinkResolvedEvent());
    }
  }

  private void handleOriginalDeepLink(Uri data) throws UnsupportedEncodingException {
    LOGI(TAG, "handling original deep link @ " + data);
    List<String> paths = data.getPathSegments();
    String host = paths.get(0);
    // Exactly two segments are required: /join/my%20room gives "my room", while /join or /join/a/b
    // fails.
    if (paths.size() == 2) {
      // URLDecoder also turns '+' into a space.
      String params = URLDecoder.decode(paths.get(1), "UTF-8");
      statsRegistrar.activateAppOverDeepLink(data.getHost(), host, true, params);
      appBus.post(new DeepLinkResolvedEvent(params));
    } else {
      LOGE(TAG, "Can not parse room name");
      statsRegistrar.activateAppOverDeepLink(data.getHost(), host, false, null);
      appBus.post(new DeepLinkResolvedEvent());
    }
  }
}
