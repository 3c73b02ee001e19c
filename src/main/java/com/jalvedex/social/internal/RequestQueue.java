/*
 * Schedules NetworkTasks, running at most two Connections at once and answering cacheable tasks
 * from an in-memory byte cache keyed by URL string. Tasks wait in a pending list until poll takes
 * them from the front. A Connection then reports back through connectionFinished or
 * connectionFailed, and finish delivers every result on the main thread. All list and cache access
 * is synchronized on the queue.
 */
package com.jalvedex.social.internal;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class RequestQueue {
  private final ArrayList<NetworkTask> pending = new ArrayList<NetworkTask>();
  private final ArrayList<Connection> connections = new ArrayList<Connection>(2);
  private final HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

  public RequestQueue(String name, Context context) {
  }

  /**
   * Posts rather than calls, so task callbacks always run on the main looper, even when a cache
   * hit is answered inside poll; null data means failure.
   */
  private static void finish(final NetworkTask task, final byte[] data) {
    UiUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        if (data == null) {
          task.onFailed();
        } else {
          task.onFinished(data);
        }
      }
    });
  }

  public synchronized void appendRequest(NetworkTask task) {
    this.pending.add(task);
  }

  public synchronized void appendRequests(List<NetworkTask> tasks) {
    this.pending.addAll(tasks);
  }

  /**
   * Puts the task ahead of all pending ones, so the next poll starts it first.
   */
  public synchronized void insertRequest(NetworkTask task) {
    this.pending.add(0, task);
  }

  public synchronized void insertRequests(List<NetworkTask> tasks) {
    this.pending.addAll(0, tasks);
  }

  /**
   * Only affects tasks still pending; a task already handed to a Connection is not stopped.
   */
  public synchronized boolean removeRequest(NetworkTask task) {
    return this.pending.remove(task);
  }

  public synchronized void connectionFinished(Connection connection) {
    this.connections.remove(connection);
    NetworkTask task = connection.getRequest();
    if (task.cacheable) {
      // Stores the body under the task's URL string, so poll answers a later cacheable task for
      // the same URL without a network call.
      this.cache.put(task.url.toString(), connection.data);
    }
    finish(task, connection.data);
  }

  public synchronized void connectionFailed(Connection connection, int byteCount) {
    this.connections.remove(connection);
    finish(connection.getRequest(), null);
  }

  public synchronized void poll() {
    // A cache hit takes no connection slot, so the loop keeps going until two connections are
    // running or nothing is pending.
    while (this.connections.size() < 2 && !this.pending.isEmpty()) {
      NetworkTask task = this.pending.remove(0);
      // A cached null counts as a miss and starts a connection.
      byte[] cached = task.cacheable ? this.cache.get(task.url.toString()) : null;
      if (cached != null) {
        finish(task, cached);
      } else {
        Connection connection = new Connection(this, task);
        this.connections.add(connection);
        connection.start();
      }
    }
  }

  public final synchronized void removeCache(URL url) {
    this.cache.remove(url.toString());
  }

  public final synchronized void clearCache() {
    this.cache.clear();
  }

  public abstract boolean encapsuleHttpInTcp();
}
