/*
 * Wrapper over android.util.Log under one tag. The varargs forms run String.format before logging,
 * so literal percent signs must be doubled. The Throwable forms pass the message and stack trace
 * unchanged.
 */
package com.jalvedex.social.internal;

import android.util.Log;

public final class Logger {
  private static final String TAG = "PPYSocial";

  public static void i(String format, Object... args) {
    Log.i(TAG, String.format(format, args));
  }

  public static void i(Throwable t, String message) {
    Log.i(TAG, message, t);
  }

  public static void w(String format, Object... args) {
    Log.w(TAG, String.format(format, args));
  }

  public static void w(Throwable t, String message) {
    Log.w(TAG, message, t);
  }

  public static void e(String format, Object... args) {
    Log.e(TAG, String.format(format, args));
  }

  public static void e(Throwable t, String message) {
    Log.e(TAG, message, t);
  }
}
