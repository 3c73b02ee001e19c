/*
 * Static file and byte helpers: zlib inflation to a byte array, MD5 hashing to hex text, deletion
 * and whole-file writes.
 */
package com.jalvedex.social.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.InflaterInputStream;

public final class FileUtils {
  public static byte[] decompressZlib(InputStream in) {
    try {
      InflaterInputStream inflater = new InflaterInputStream(in);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Stops at end of stream; an IOException logs and returns null rather than partial data.
      for (int n; (n = inflater.read(buf)) > 0;) {
        out.write(buf, 0, n);
      }
      return out.toByteArray();
    } catch (IOException e) {
      Logger.w(e, "Failed to decompress");
      return null;
    }
  }

  public static String md5(String s) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(StringUtils.getBytes(s));
      // Signum 1 keeps the number positive and %032x pads with leading zeros, so the result is
      // always 32 lowercase hex digits.
      return String.format("%032x", new BigInteger(1, digest));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The boolean result of delete is dropped, so a missing file passes silently.
   */
  public static void deleteFile(File file) {
    file.delete();
  }

  public static void writeBytesToFile(File file, byte[] bytes) {
    try {
      Files.write(file.toPath(), bytes);
    } catch (IOException e) {
      // Write errors are only logged, and callers get no signal.
      Logger.e(e, "Failed to write " + file);
    }
  }
}
