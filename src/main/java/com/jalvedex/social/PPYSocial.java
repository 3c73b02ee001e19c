/*
 * Holds only nested contracts: an abstract configuration the game supplies (keys, language,
 * timing, billing channels, leaderboard visibility, resource class) and a delegate told about
 * account, score and session changes.
 */
package com.jalvedex.social;

public final class PPYSocial {
  public abstract static class Config {
    public abstract String getApiKey();
    public abstract String getPreferredLanguage();
    public abstract String getAndroidMapsAPIKey();
    public abstract int timeToShowRegistration();
    public abstract int getBillingChannels();
    public abstract boolean isLeaderboardVisible();
    public abstract Class getRClass();
  }

  public interface Delegate {
    void onAccountChanged(int oldUID, int newUID);
    void onScoreUpdated();
    void onSessionUpdated();
  }
}
