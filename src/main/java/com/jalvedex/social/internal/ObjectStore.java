/*
 * Stores named byte files in the app's files directory and converts objects to and from Java
 * serialization bytes. read logs and returns null on any failure, and write reports errors only in
 * the log, so a failed read shows up to callers only as a null result.
 */
package com.jalvedex.social.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

public final class ObjectStore {
  private static File file(String name) {
    return new File(AppContext.getApplicationContext().getFilesDir(), name);
  }

  public static boolean exist(String name) {
    return file(name).exists();
  }

  public static byte[] read(String name) {
    try {
      return Files.readAllBytes(file(name).toPath());
    } catch (Exception e) {
      Logger.w(e, "Failed to read " + name);
      return null;
    }
  }

  public static void write(String name, byte[] bytes) {
    FileUtils.writeBytesToFile(file(name), bytes);
  }

  public static Object loads(byte[] bytes) throws Exception {
    return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
  }

  public static byte[] dumps(Object object) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ObjectOutputStream stream = new ObjectOutputStream(out);
    stream.writeObject(object);
    // Closing before toByteArray flushes the stream's buffered bytes; reading earlier could return
    // a truncated result.
    stream.close();
    return out.toByteArray();
  }
}
