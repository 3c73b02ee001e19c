package com.jalvedex.social.internal;

/** Stand-in for the analytics service, which is not rebuilt: it only logs each call. */
public final class Analytics {
  public static void trackPageView(String path) {
    Logger.i("analytics page view %s", path);
  }

  /**
   * A null category, action or label is logged as the word null.
   */
  public static void trackEvent(String category, String action, String label, int value) {
    Logger.i("analytics event %s/%s/%s/%d", category, action, label, value);
  }
}
