/*
 * Singleton that drops web cache entries for each URL path in a payload, skipping element 0.
 */
package com.jalvedex.social.internal;

import org.json.JSONArray;

public final class PageUpdater {
  private static final PageUpdater instance = new PageUpdater();

  public static PageUpdater getInstance() {
    return instance;
  }

  public final void updatePages(JSONArray payload) {
    for (int i = 1; i < payload.length(); ++i) {
      SessionHub.getWebCache().removeCache(Urls.createURL(payload.optString(i)));
    }
  }
}
