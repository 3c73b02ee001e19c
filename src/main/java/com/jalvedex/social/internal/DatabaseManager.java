/*
 * Singleton that opens the settings key-value store on first request; the method is synchronized
 * so concurrent first calls share one store.
 */
package com.jalvedex.social.internal;

public final class DatabaseManager {
  private static final DatabaseManager instance = new DatabaseManager();
  private KeyValueStore settings;

  public static DatabaseManager getInstance() {
    return instance;
  }

  public final synchronized KeyValueStore settingDB() {
    if (this.settings == null) {
      this.settings = new KeyValueStore("com.jalvedex.social.settings");
    }
    return this.settings;
  }
}
