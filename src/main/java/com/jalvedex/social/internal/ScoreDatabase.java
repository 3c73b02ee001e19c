/*
 * Keeps a local table of scores, each stored with the current time in milliseconds, and lists them
 * highest first.
 */
package com.jalvedex.social.internal;

import android.database.Cursor;

import java.util.ArrayList;

public final class ScoreDatabase extends DatabaseHelper {
  ScoreDatabase(String name) {
    super(name, "CREATE TABLE scores (score INTEGER, time INTEGER)");
  }

  public final void addScore(int score) {
    getWritableDatabase().execSQL("INSERT INTO scores VALUES (?, ?)", new Object[] {score, System.currentTimeMillis()});
  }

  public final ArrayList<Integer> listScores() {
    ArrayList<Integer> scores = new ArrayList<Integer>();
    // Only the score column is read; rows with equal scores come back in no set order.
    Cursor cursor = getReadableDatabase().rawQuery("SELECT score FROM scores ORDER BY score DESC", null);
    while (cursor.moveToNext()) {
      scores.add(cursor.getInt(0));
    }
    cursor.close();
    return scores;
  }
}
