/*
 * Holds a copy of the values read from a PPYSocial.Config, set once in the constructor and
 * returned unchanged by the overridden getters. No setters exist, so later changes to the source
 * config object do not show through here.
 */
package com.jalvedex.social.internal;

import com.jalvedex.social.PPYSocial;

final class ConfigSnapshot extends PPYSocial.Config {
  private String apiKey;
  private String preferredLanguage;
  private String mapsApiKey;
  private int timeToShowRegistration;
  private int billingChannels;
  private boolean leaderboardVisible;
  private Class rClass;
  
  /**
   * Stores each argument exactly as given, with no checks, so null strings stay null.
   */
  ConfigSnapshot(String apiKey, String language, String mapsKey, int showRegistration, int channels,
      boolean leaderboard, Class rCls) {
    super();
    this.apiKey = apiKey;
    this.preferredLanguage = language;
    this.mapsApiKey = mapsKey;
    this.timeToShowRegistration = showRegistration;
    this.billingChannels = channels;
    this.leaderboardVisible = leaderboard;
    this.rClass = rCls;
  }
  
  @Override
  public final String getAndroidMapsAPIKey() {
    return this.mapsApiKey;
  }
  
  @Override
  public final String getApiKey() {
    return this.apiKey;
  }
  
  @Override
  public final int getBillingChannels() {
    return this.billingChannels;
  }
  
  @Override
  public final String getPreferredLanguage() {
    return this.preferredLanguage;
  }
  
  @Override
  public final Class getRClass() {
    return this.rClass;
  }
  
  @Override
  public final boolean isLeaderboardVisible() {
    return this.leaderboardVisible;
  }
  
  @Override
  public final int timeToShowRegistration() {
    return this.timeToShowRegistration;
  }
}
