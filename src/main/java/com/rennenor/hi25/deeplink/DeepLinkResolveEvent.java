/*
 * Bus event carrying the deep-link Uri that DeepLinkController resolves.
 */
package com.rennenor.hi25.deeplink;

import android.net.Uri;

public class DeepLinkResolveEvent {

  public final Uri data;

  public DeepLinkResolveEvent(Uri data) {
    this.data = data;
  }
}
