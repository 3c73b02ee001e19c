package com.jalvedex.social.internal;

import com.jalvedex.achievement.PPYAchievementDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AchievementLoader {
  private final PPYAchievementDelegate delegate;
  
  public AchievementLoader(PPYAchievementDelegate delegate) {
    this.delegate = delegate;
  }
  
  /** The server's list; the last one kept when the server can't be reached. */
  public final void getAchievementList() {
    new NetworkTask(Urls.createURL("json_achievementlist"), false) {
      @Override
      public void onFinished(byte[] data) {
        try {
          JSONArray list = new JSONArray(new String(data, "UTF-8"));
          SocialManager.getInstance().getAchievementDatabase().saveList(list.toString());
          delegate.onListLoaded(list);
        } catch (Exception e) {
          delegate.onFailed(e.toString());
        }
      }
      
      @Override
      public void onFailed() {
        String stored = SocialManager.getInstance().getAchievementDatabase().loadList();
        try {
          delegate.onListLoaded(new JSONArray(stored));
        } catch (Exception e) {
          delegate.onFailed("The achievement list can't be loaded");
        }
      }
    }.start(false);
  }
  
  public final void loadAchievement(int id) {
    new NetworkTask(Urls.createURL("json_achievement?id=" + id), false) {
      @Override
      public void onFinished(byte[] data) {
        try {
          JSONObject achievement = new JSONObject(new String(data, "UTF-8"));
          if (achievement.has("error")) {
            delegate.onFailed(achievement.getString("error"));
          } else {
            delegate.onLoaded(achievement);
          }
        } catch (Exception e) {
          delegate.onFailed(e.toString());
        }
      }
      
      @Override
      public void onFailed() {
        delegate.onFailed("The achievement can't be loaded");
      }
    }.start(false);
  }
}
