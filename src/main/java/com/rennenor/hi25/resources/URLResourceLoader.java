/*
 * Contract for fetching URL resources as bytes through a cache, with keys grouped per system so
 * unused ones can be pruned.
 */
package com.rennenor.hi25.resources;

import java.io.IOException;

public interface URLResourceLoader {

  byte[] getResourceFromCache(String systemKey, String url);

  byte[] loadResourceFromURL(String systemKey, String url) throws IOException;

  void clearUnusedResources(String systemKey);
}
