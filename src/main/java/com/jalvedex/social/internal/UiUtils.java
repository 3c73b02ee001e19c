/*
 * Main-thread helpers: posting work to the main looper, showing toasts from any thread, mapping
 * gravity names and narrowing a Context to an Activity.
 */
package com.jalvedex.social.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public final class UiUtils {
  /**
   * Always posts, even from the main thread, so the runnable runs after the current message rather
   * than inline.
   */
  public static void runInHandlerThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public static void postDelayed(Runnable runnable, long delayMillis) {
    new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
  }

  public static void showToast(final String text, final int duration) {
    runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(AppContext.getApplicationContext(), text, duration).show();
      }
    });
  }

  /**
   * Only "top", "bottom" and "center" are mapped; any other name yields defaultGravity.
   */
  public static int toGravity(String name, int defaultGravity) {
    switch (name) {
      case "top": return Gravity.TOP;
      case "bottom": return Gravity.BOTTOM;
      case "center": return Gravity.CENTER;
      default: return defaultGravity;
    }
  }

  public static Activity contextAsActivity(Context context) {
    return context instanceof Activity ? (Activity) context : null;
  }
}
