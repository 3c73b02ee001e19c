/*
 * Turns a PPYSocialQuery into a request URL, runs it as a NetworkTask, and hands the parsed JSON
 * reply to the query's delegate. The URL is built once, in the constructor, from the query's API
 * path and parameters. The reply arrives later through onFinished or onFailed, and nothing reaches
 * a delegate if the query has none.
 */
package com.jalvedex.social.internal;

import android.net.Uri;
import android.util.Base64;

import com.jalvedex.social.PPYSocialQuery;

import java.util.Map;

import org.json.JSONObject;

public final class QuerySubmitter extends NetworkTask {
  private final PPYSocialQuery query;

  public QuerySubmitter(PPYSocialQuery query) {
    super(Urls.createURL(path(query)), false);
    this.query = query;
  }

  /**
   * Appends each parameter as key=value, with '?' before the first and '&' before the rest. Byte
   * arrays become Base64 without line breaks, and every value is URI-encoded but keys are not. For
   * api "x" with a=1 and b="p q", this gives "x?a=1&b=p%20q", in the map's iteration order.
   */
  private static String path(PPYSocialQuery query) {
    StringBuilder path = new StringBuilder(query.getApi());
    char separator = '?';
    for (Map.Entry<String, Object> param : query.getParams().entrySet()) {
      Object value = param.getValue();
      String text = value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value);
      path.append(separator).append(param.getKey()).append('=').append(Uri.encode(text));
      separator = '&';
    }
    return path.toString();
  }

  @Override
  public final void onFinished(byte[] data) {
    PPYSocialQuery.QueryDelegate delegate = this.query.getDelegate();
    if (delegate != null) {
      try {
        // A body that is not a JSON object throws here and is reported through onQueryFailed with
        // the exception text, the same path an "error" field takes.
        JSONObject response = new JSONObject(new String(data));
        if (response.has("error")) {
          delegate.onQueryFailed(this.query, response.getString("error"));
        } else {
          delegate.onResponse(this.query, response);
        }
      } catch (Exception e) {
        delegate.onQueryFailed(this.query, e.toString());
      }
    }
  }

  @Override
  public final void onFailed() {
    if (this.query.getDelegate() != null) {
      this.query.getDelegate().onQueryFailed(this.query, "The request failed");
    }
  }
}
