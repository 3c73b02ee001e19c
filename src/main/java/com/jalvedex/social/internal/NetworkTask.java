/*
 * Base for a URL fetch submitted to the web cache; subclasses override onFinished and onFailed.
 * start's flag picks insertRequest or appendRequest. When dispatchable, the default onFinished
 * parses the body as a JSON array and hands each element to the response handler, logging parse
 * errors.
 */
package com.jalvedex.social.internal;

import java.net.URL;

import org.json.JSONArray;

public class NetworkTask {
  final URL url;
  final boolean cacheable;
  private boolean dispatchable;

  public NetworkTask(URL url, boolean cacheable) {
    this.url = url;
    this.cacheable = cacheable;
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

  public void onFinished(byte[] data) {
    if (this.dispatchable) {
      try {
        JSONArray payloads = new JSONArray(new String(data));
        for (int i = 0; i < payloads.length(); ++i) {
          // optJSONArray yields null for an element that is not an array, and that null is passed
          // on.
          SocialManager.getInstance().handleResponse(payloads.optJSONArray(i));
        }
      } catch (Exception e) {
        Logger.e(e, "Failed to dispatch the answer of " + this.url);
      }
    }
  }

  public void onFailed() {
  }
}
