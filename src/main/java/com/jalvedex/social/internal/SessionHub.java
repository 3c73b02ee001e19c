/*
 * Holds process-wide instances: a login queue built on first request, and an image version poller
 * offered only while connected.
 */
package com.jalvedex.social.internal;

public final class SessionHub {
  private static LoginQueue webCache;
  private static final ImageVersionPoller imageVersion = new ImageVersionPoller();

  public static synchronized LoginQueue getWebCache() {
    if (webCache == null) {
      webCache = new LoginQueue("webcache", AppContext.getApplicationContext());
    }
    return webCache;
  }

  public static ImageVersionPoller getImageVersion() {
    // Callers get null whenever the session is not connected and must check for it.
    return SessionState.getInstance().isConnected() ? imageVersion : null;
  }
}
