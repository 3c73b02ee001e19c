/*
 * SQLite table of integer values by key, each with an expiry timestamp in milliseconds.
 */
package com.jalvedex.social.internal;

import android.database.Cursor;

public final class KeyValueStore extends DatabaseHelper {
  KeyValueStore(String name) {
    super(name, "CREATE TABLE kv (key TEXT PRIMARY KEY, value INTEGER, expires INTEGER)");
  }

  public final int kvInt(String key, int defaultValue) {
    // A row counts only if expires is negative (never expires) or still in the future; expired or
    // absent keys give defaultValue.
    Cursor cursor = getReadableDatabase().rawQuery(
        "SELECT value FROM kv WHERE key = ? AND (expires < 0 OR expires > ?)",
        new String[] {key, String.valueOf(System.currentTimeMillis())});
    try {
      return cursor.moveToFirst() ? cursor.getInt(0) : defaultValue;
    } finally {
      cursor.close();
    }
  }

  public final void kvSaveInt(String key, int value, int lifeSeconds) {
    // A negative lifetime stores -1; otherwise 60 seconds at time T stores T + 60000. REPLACE
    // overwrites an existing key.
    long expires = lifeSeconds < 0 ? -1L : System.currentTimeMillis() + lifeSeconds * 1000L;
    getWritableDatabase().execSQL("REPLACE INTO kv VALUES (?, ?, ?)", new Object[] {key, value, expires});
  }
}
