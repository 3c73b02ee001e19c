/*
 * SQLite helper at schema version 1 that runs its single CREATE statement when the database file
 * is first created; it reads the application context, so AppContext must be initialized first.
 */
package com.jalvedex.social.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
  private final String schema;

  DatabaseHelper(String name, String schema) {
    super(AppContext.getApplicationContext(), name, null, 1);
    this.schema = schema;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(this.schema);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
