package com.jalvedex.social.internal;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

public class NetworkTask {
  private final URL url;
  private final boolean cacheable;
  private boolean dispatchable;
  
  public NetworkTask(URL url, boolean cacheable) {
    this.url = url;
    this.cacheable = cacheable;
  }
  
  public final URL getUrl() {
    return this.url;
  }
  
  public final boolean isCacheable() {
    return this.cacheable;
  }
  
  public final void setDispatchable(boolean dispatchable) {
    this.dispatchable = dispatchable;
  }
  
  public final void start(boolean first) {
    if (first) {
      SessionHub.getWebCache().insertRequest(this);
    } else {
      SessionHub.getWebCache().appendRequest(this);
    }
  }
  
  /** Called on the main thread with the body of the answer. */
  public void onFinished(byte[] data) {
    if (this.dispatchable) {
      try {
        JSONArray payloads = new JSONArray(new String(data, StandardCharsets.UTF_8));
        for (int i = 0; i < payloads.length(); ++i) {
          SocialManager.getInstance().handleResponse(payloads.optJSONArray(i));
        }
      } catch (Exception e) {
        Logger.e(e, "Failed to dispatch the answer of " + this.url);
      }
    }
  }
  
  /** Called on the main thread when the request failed. */
  public void onFailed() {
    Logger.w("request failed: %s", this.url);
  }
}
