/*
 * Keeps one cached copy of the achievement list as JSON text. saveList always writes row id 0 with
 * REPLACE, so each save overwrites the previous one, and loadList returns null until something has
 * been saved.
 */
package com.jalvedex.social.internal;

import android.database.Cursor;

public final class AchievementDatabase extends DatabaseHelper {
  AchievementDatabase(String name) {
    super(name, "CREATE TABLE list (id INTEGER PRIMARY KEY, json TEXT)");
  }

  public final void saveList(String json) {
    getWritableDatabase().execSQL("REPLACE INTO list VALUES (0, ?)", new Object[] {json});
  }

  public final String loadList() {
    Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM list", null);
    try {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    } finally {
      cursor.close();
    }
  }
}
