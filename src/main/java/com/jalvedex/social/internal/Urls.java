/*
 * Builds request URLs from either absolute http(s) addresses or paths relative to
 * Constants.baseUrl.
 */
package com.jalvedex.social.internal;

import android.net.Uri;

import java.net.URL;

public final class Urls {
  public static URL createURL(String path) {
    try {
      String url = path;
      int scheme = path.indexOf("://");
      if (!path.startsWith("http://") && !path.startsWith("https://")) {
        url = Constants.baseUrl + (scheme > 0 ? "static_" + path.substring(0, scheme) : path);
        String sessionKey = SessionState.getInstance().getSessionKey();
        if (sessionKey != null) {
          // The session key is joined with '?' or '&' depending on whether a query already exists;
          // absolute URLs get none.
          url += (url.indexOf('?') < 0 ? "?" : "&") + "sk=" + Uri.encode(sessionKey);
        }
      }
      return new URL(url);
    } catch (Exception e) {
      Logger.e(e, "Failed to create url: " + path);
      // A malformed result is logged and null is returned, so callers must handle null.
      return null;
    }
  }
}
