package com.jalvedex.social.internal;

import java.util.ArrayList;

public class DataStateModel {
  public interface DataStateListener {
    void onDataStateChanged(DataStateModel model);
  }
  
  private final ArrayList<DataStateListener> listeners = new ArrayList<DataStateListener>();
  
  public final synchronized void addListener(DataStateListener listener) {
    this.listeners.add(listener);
  }
  
  public final synchronized void removeListener(DataStateListener listener) {
    this.listeners.remove(listener);
  }
  
  /** Tells each listener on the main thread. */
  public final void fireDataStateChanged() {
    UiUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        ArrayList<DataStateListener> clonedList;
        synchronized (DataStateModel.this) {
          clonedList = new ArrayList<DataStateListener>(listeners);
        }
        for (DataStateListener listener : clonedList) {
          listener.onDataStateChanged(DataStateModel.this);
        }
      }
    });
  }
}
