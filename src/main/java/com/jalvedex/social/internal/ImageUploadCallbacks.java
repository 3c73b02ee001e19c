package com.jalvedex.social.internal;

import java.util.ArrayList;

public final class ImageUploadCallbacks {
  public interface Listener {
    void onImageUploaded(int id, int slot);
    
    void onImageUploadFailed(int id);
    
    void onImageUploaded(int formId, int subtypeId, int slot);
    
    void onImageUploadFailed(int formId, int subtypeId);
  }
  
  private static final ArrayList<Listener> listeners = new ArrayList<Listener>();
  
  public static synchronized void addListener(Listener listener) {
    listeners.add(listener);
  }
  
  public static synchronized void removeListener(Listener listener) {
    listeners.remove(listener);
  }
  
  private static synchronized ArrayList<Listener> clonedListeners() {
    return new ArrayList<Listener>(listeners);
  }
  
  public static void onImageUploaded(int id, int slot) {
    for (Listener listener : clonedListeners()) {
      listener.onImageUploaded(id, slot);
    }
  }
  
  public static void onImageUploadFailed(int id) {
    for (Listener listener : clonedListeners()) {
      listener.onImageUploadFailed(id);
    }
  }
  
  public static void fireImageUploaded(int formId, int subtypeId, int slot) {
    for (Listener listener : clonedListeners()) {
      listener.onImageUploaded(formId, subtypeId, slot);
    }
  }
  
  public static void fireImageUploadFailed(int formId, int subtypeId) {
    for (Listener listener : clonedListeners()) {
      listener.onImageUploadFailed(formId, subtypeId);
    }
  }
}
