/*
 * Small helpers for bounds-safe list reads, lenient int parsing, sleeping and null-tolerant string
 * checks, shared across the package.
 */
package com.jalvedex.social.internal;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class StringUtils {
  /**
   * Returns null for an index at or past the end instead of throwing; a negative index still
   * reaches list.get.
   */
  public static Object sget(List list, int i) {
    return i < list.size() ? list.get(i) : null;
  }

  public static int sgetInt(List list, int i) {
    return intValue(sget(list, i));
  }

  /**
   * Numbers are truncated, so 3.9 gives 3. Strings are trimmed first, so " 12 " gives 12. Null,
   * "x" and any other type give 0.
   */
  public static int intValue(Object o) {
    if (o instanceof Number) {
      return ((Number) o).intValue();
    }
    try {
      return Integer.parseInt(((String) o).trim());
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * An interrupt ends the sleep early and is only logged.
   */
  public static void safeSleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Logger.w(e, "sleep interrupted");
    }
  }

  public static String format(String format, Object... args) {
    return String.format(format, args);
  }

  public static String nullAsEmpty(String s) {
    return s == null ? "" : s;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  /**
   * Always UTF-8, whatever the platform default charset.
   */
  public static byte[] getBytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }
}
