/*
 * Fetches achievements for a delegate. getAchievementList downloads the list, stores its JSON in
 * the achievement database and reports it. When the download fails it falls back to the stored
 * copy, so the last list seen is still delivered offline. loadAchievement sends a json_achievement
 * query with the id and forwards the result or the error.
 */
package com.jalvedex.social.internal;

import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.social.PPYSocialQuery;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AchievementLoader {
  private final PPYAchievementDelegate delegate;

  public AchievementLoader(PPYAchievementDelegate delegate) {
    this.delegate = delegate;
  }

  public final void getAchievementList() {
    new NetworkTask(Urls.createURL("json_achievementlist"), false) {
      @Override
      public void onFinished(byte[] data) {
        try {
          JSONArray list = new JSONArray(new String(data));
          // Saved before the delegate call so the offline fallback holds the latest successful
          // download; a parse error skips both steps and reports a failure instead.
          SocialManager.getInstance().getAchievementDatabase().saveList(list.toString());
          delegate.onListLoaded(list);
        } catch (Exception e) {
          delegate.onFailed(e.toString());
        }
      }

      @Override
      public void onFailed() {
        String stored = SocialManager.getInstance().getAchievementDatabase().loadList();
        if (stored == null) {
          delegate.onFailed("The achievement list can't be loaded");
          return;
        }
        try {
          // A stored copy that no longer parses is also reported as a failure.
          delegate.onListLoaded(new JSONArray(stored));
        } catch (Exception e) {
          delegate.onFailed(e.toString());
        }
      }
    }.start(false);
  }

  public final void loadAchievement(int id) {
    SocialManager.getInstance().submitQuery(new PPYSocialQuery("json_achievement", new PPYSocialQuery.QueryDelegate() {
      @Override
      public void onResponse(PPYSocialQuery query, JSONObject achievement) {
        delegate.onLoaded(achievement);
      }

      @Override
      public void onQueryFailed(PPYSocialQuery query, String error) {
        delegate.onFailed(error);
      }
    }).put("id", id));
  }
}
