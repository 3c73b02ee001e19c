/*
 * Throttled check of the server's image version: at most one request starts per 30 seconds. The
 * first answer only records the version, and a later differing answer clears the web cache.
 */
package com.jalvedex.social.internal;

public final class ImageVersionPoller {
  private long lastPollTime;
  private Integer version;

  public final void poll() {
    long now = System.currentTimeMillis();
    if (now - this.lastPollTime < 30000L) {
      return;
    }
    this.lastPollTime = now;
    new NetworkTask(Urls.createURL("json_imageversion"), false) {
      @Override
      public void onFinished(byte[] data) {
        int latest = StringUtils.intValue(new String(data));
        // version is an Integer, so != against the int unboxes it and compares values.
        if (version != null && version != latest) {
          SessionHub.getWebCache().clearCache();
        }
        version = latest;
      }
    }.start(false);
  }
}
