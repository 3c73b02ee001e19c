/*
 * Thread-safe map from user ID to name that is also an observable model; put does not fire a
 * change itself.
 */
package com.jalvedex.social.internal;

import java.util.concurrent.ConcurrentHashMap;

public final class NameCache extends DataStateModel {
  private final ConcurrentHashMap<Integer, String> names = new ConcurrentHashMap<Integer, String>();

  public final void put(int uid, String name) {
    this.names.put(uid, name);
  }

  public final String get(int uid) {
    return this.names.get(uid);
  }
}
