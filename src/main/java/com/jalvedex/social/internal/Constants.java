package com.jalvedex.social.internal;

/** Settings the game may change before initialize; by default they point at this machine. */
public final class Constants {
  public static String DEFAULT_HOST = "localhost";
  /**
   * Also the base URL for local leaderboard pages.
   */
  public static String baseUrl = "http://localhost:1238/";
  public static String resourcePackage = null;
}
