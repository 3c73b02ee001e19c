/*
 * Observable base: listeners register and are all notified whenever fireDataStateChanged runs.
 * Notification is posted to the handler thread, and the copy-on-write list lets a listener remove
 * itself during the callback without disturbing the loop.
 */
package com.jalvedex.social.internal;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataStateModel {
  public interface DataStateListener {
    void onDataStateChanged(DataStateModel model);
  }

  private final CopyOnWriteArrayList<DataStateListener> listeners = new CopyOnWriteArrayList<DataStateListener>();

  public final void addListener(DataStateListener listener) {
    this.listeners.add(listener);
  }

  public final void removeListener(DataStateListener listener) {
    this.listeners.remove(listener);
  }

  public final void fireDataStateChanged() {
    UiUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        for (DataStateListener listener : listeners) {
          listener.onDataStateChanged(DataStateModel.this);
        }
      }
    });
  }
}
