/*
 * Holds one mutable static string, a prefix for cache URIs, initially null.
 */
package com.jalvedex.social.internal;

public final class CacheConfig {
  public static String cacheUriPrefix;
}
