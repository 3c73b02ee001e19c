/*
 * Static holder for the application, the social session and the connection thread. initialize must
 * run before anything reads the application or session: it sets up resource lookup, creates the
 * session and starts a thread bound to it. quit flags the thread to stop, closes its connecter if
 * present and drops the application.
 */
package com.jalvedex.social.internal;

import android.app.Application;
import android.content.Context;

public final class AppContext {
  private static Application application;
  private static SocialSession session;
  static ConnectionThread thread;
  public static final NameCache nameCache = new NameCache();

  public static void initialize(Context context) {
    application = (Application) context.getApplicationContext();
    ResourceLookup.setup();
    session = new SocialSession();
    thread = new ConnectionThread(session);
    thread.start();
  }

  public static Application getApplicationContext() {
    return application;
  }

  public static String getString(int id) {
    return application.getString(id);
  }

  public static SocialSession getSession() {
    return session;
  }

  public static void quit() {
    if (thread != null) {
      thread.stopped = true;
      if (thread.connecter != null) {
        thread.connecter.close();
      }
      thread = null;
    }
    application = null;
  }
}
