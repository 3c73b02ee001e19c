/*
 * Runs a request queue that also drives login retries. Every method that adds or removes a
 * request, and every finished or failed connection, ends with a call to poll(). tryLogin starts
 * one LoginRequest at a time and keeps it in loginRequest. The connection callbacks compare
 * against that request to retry with exponential backoff or to reset the interval.
 */
package com.jalvedex.social.internal;

import android.app.Application;
import android.content.Context;

import java.util.List;

public final class LoginQueue extends RequestQueue {
  private LoginRequest loginRequest;
  /**
   * Delay passed to UiUtils.postDelayed before a login retry; it starts at 1500 and
   * connectionFinished resets it to 1500 after a successful login.
   */
  private int loginInterval;
  
  public LoginQueue(String name, Context context) {
    super(name, context);
    this.loginInterval = 1500;
  }
  
  private void increaseLoginInterval() {
    // It doubles only while the result stays below 45000, so it goes 1500, 3000, 6000, 12000,
    // 24000 and then stays at 24000, because 48000 fails the check.
    if (this.loginInterval * 2 < 45000) this.loginInterval *= 2;
  }
  
  @Override
  public final void appendRequest(NetworkTask task) {
    super.appendRequest(task);
    poll();
  }
  
  @Override
  public final void appendRequests(List<NetworkTask> tasks) {
    super.appendRequests(tasks);
    poll();
  }
  
  @Override
  public final void connectionFailed(final Connection connection, int byteCount) {
    // This is a reference comparison, so only the exact request created in tryLogin triggers the
    // retry. The field is cleared first so the delayed tryLogin can build a new request.
    if (connection.getRequest() == this.loginRequest) {
      this.loginRequest = null;
      increaseLoginInterval();
      // Here the interval grows before it is used. After the first failure the retry waits 3000,
      // not 1500.
      UiUtils.postDelayed(new Runnable() {
        @Override
        public void run() {
          tryLogin();
        }
      }, this.loginInterval);
    }
    super.connectionFailed(connection, byteCount);
    poll();
  }
  
  @Override
  public final void connectionFinished(Connection connection) {
    if (connection.getRequest() == this.loginRequest) {
      this.loginRequest = null;
      this.loginInterval = 1500;
    }
    super.connectionFinished(connection);
    poll();
  }
  
  @Override
  public final boolean encapsuleHttpInTcp() {
    return false;
  }
  
  @Override
  public final void insertRequest(NetworkTask task) {
    super.insertRequest(task);
    poll();
  }
  
  @Override
  public final void insertRequests(List<NetworkTask> tasks) {
    super.insertRequests(tasks);
    poll();
  }
  
  public final boolean isLoggingin() {
    return this.loginRequest != null;
  }
  
  @Override
  public final boolean removeRequest(NetworkTask task) {
    boolean removed = super.removeRequest(task);
    poll();
    return removed;
  }
  
  /**
   * Synchronized so two callers cannot both see loginRequest as null and start two logins. When a
   * login is already running, it only calls poll().
   */
  public final synchronized void tryLogin() {
    if (this.loginRequest == null) {
      Application app = AppContext.getApplicationContext();
      if (app != null && !NetworkUtils.isNetworkAvailable(app)) {
        // No network yet: retry later with a growing interval.
        UiUtils.postDelayed(new Runnable() {
          @Override
          public void run() {
            tryLogin();
          }
        }, this.loginInterval);
        // The retry is scheduled with the current interval and the interval is doubled afterwards,
        // the reverse of the order in connectionFailed.
        increaseLoginInterval();
        return;
      } else {
        this.loginRequest = new LoginRequest();
        this.loginRequest.start(true);
      }
    }
    poll();
  }
}
