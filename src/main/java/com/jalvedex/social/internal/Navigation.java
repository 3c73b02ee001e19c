/*
 * Static UI routing: long toasts, overlays keyed by id, and opening the web activity. Overlays are
 * created and dismissed on the handler thread, with at most one per id kept in a map until
 * removed. Links that need login send a user who is not connected to the welcome screen instead.
 */
package com.jalvedex.social.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.jalvedex.social.SocialWebActivity;
import com.jalvedex.view.OverlayMessage;

import java.util.HashMap;

public final class Navigation {
  private static final HashMap<Integer, OverlayMessage> overlays = new HashMap<Integer, OverlayMessage>();

  public static void showInfo(String text) {
    UiUtils.showToast(text, Toast.LENGTH_LONG);
  }

  public static void showOverlayDialog(final int id) {
    UiUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        // Skips when the application is gone or that id already shows; the text comes from the
        // string resource overlay_<id>, so id 3 reads overlay_3.
        if (AppContext.getApplicationContext() != null && !overlays.containsKey(id)) {
          overlays.put(id, OverlayMessage.showMessage(null,
              AppContext.getString(ResourceLookup.stringID("overlay_" + id)), null, 0, Gravity.TOP, 0));
        }
      }
    });
  }

  public static void removeOverlayDialog(final int id) {
    UiUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        OverlayMessage message = overlays.remove(id);
        if (message != null) {
          message.dismiss();
        }
      }
    });
  }

  public static void openPRIALink(Context context, String url, String title) {
    // Defaults to requiring login and to no extras.
    openPRIALink(context, url, title, true, null);
  }

  public static void openPRIALink(Context context, String url, String title, boolean needLogin, Bundle extras) {
    if (needLogin && !SessionState.getInstance().isConnected()) {
      SocialManager.getInstance().showWelcome(context);
      return;
    }
    Intent intent = new Intent(AppContext.getApplicationContext(), SocialWebActivity.class);
    intent.putExtra("url", url).putExtra("title", title);
    if (extras != null) {
      // Extras are added after url and title, so matching keys in extras replace them.
      intent.putExtras(extras);
    }
    startActivity(context, intent);
  }

  public static void openHome(Activity activity, int tab) {
    // Tab 2, for example, opens static_home?tab=2.
    openPRIALink(activity, "static_home?tab=" + tab, "home");
  }

  public static void startActivity(Context context, Intent intent) {
    // A context that is not an activity has no task to join, so the new-task flag is added.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
