/*
 * Static broadcast of image upload outcomes to registered listeners. The four entry points differ
 * only in the ints they forward: id and slot, id alone, form, subtype and slot, or form and
 * subtype, each with a success flag. Listeners tell the shapes apart by the flag together with the
 * array length.
 */
package com.jalvedex.social.internal;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ImageUploadCallbacks {
  public interface Listener {
    void onImageUpload(boolean uploaded, int... ids);
  }

  private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

  public static void addListener(Listener listener) {
    listeners.add(listener);
  }

  public static void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  private static void tell(boolean uploaded, int... ids) {
    for (Listener listener : listeners) {
      listener.onImageUpload(uploaded, ids);
    }
  }

  public static void onImageUploaded(int id, int slot) {
    tell(true, id, slot);
  }

  public static void onImageUploadFailed(int id) {
    tell(false, id);
  }

  public static void fireImageUploaded(int formId, int subtypeId, int slot) {
    tell(true, formId, subtypeId, slot);
  }

  public static void fireImageUploadFailed(int formId, int subtypeId) {
    tell(false, formId, subtypeId);
  }
}
