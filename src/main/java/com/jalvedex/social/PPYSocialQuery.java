/*
 * Describes one server query: an API name, the delegate that receives either a JSON response or an
 * error text, and named parameters. put returns the query itself so calls chain, and a repeated
 * key overwrites its value in place.
 */
package com.jalvedex.social;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class PPYSocialQuery {
  public interface QueryDelegate {
    void onResponse(PPYSocialQuery query, JSONObject response);
    void onQueryFailed(PPYSocialQuery query, String error);
  }

  private final String api;
  private final QueryDelegate delegate;
  private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

  public PPYSocialQuery(String api, QueryDelegate delegate) {
    this.api = api;
    this.delegate = delegate;
  }

  public final String getApi() {
    return this.api;
  }

  public final QueryDelegate getDelegate() {
    return this.delegate;
  }

  /**
   * Returns the live insertion-ordered map, not a copy, so caller changes show up in the query.
   */
  public final LinkedHashMap<String, Object> getParams() {
    return this.params;
  }

  public final PPYSocialQuery put(String key, Object value) {
    this.params.put(key, value);
    return this;
  }
}
