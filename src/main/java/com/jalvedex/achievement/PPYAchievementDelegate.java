/*
 * Receives the results of achievement loads: a whole list, one entry, or an error text.
 */
package com.jalvedex.achievement;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PPYAchievementDelegate {
  void onListLoaded(JSONArray list);
  void onLoaded(JSONObject achievement);
  void onFailed(String error);
}
