/*
 * Shows a view as a floating window through the WindowManager, optionally removing it after a
 * delay. It also builds the standard image, title and text message, whose click opens a URL. show
 * adds the window and dismiss removes it; the timed removal goes through the same dismiss.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.jalvedex.social.internal.AppContext;
import com.jalvedex.social.internal.SocialManager;
import com.jalvedex.social.internal.UiUtils;

public final class OverlayMessage {
  private final WindowManager windowManager;
  private final View view;

  public OverlayMessage(Context context, View view) {
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.view = view;
  }

  public final void setOnClickListener(View.OnClickListener listener) {
    this.view.setOnClickListener(listener);
  }

  public final void show(int durationMs, int gravity, int yOffset) {
    // Wraps the content, never takes input focus, and uses a translucent pixel format so the
    // background alpha shows.
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    params.gravity = gravity;
    params.y = yOffset;
    this.windowManager.addView(this.view, params);
    // A duration of 0 or less keeps the overlay until dismiss is called.
    if (durationMs > 0) {
      UiUtils.postDelayed(new Runnable() {
        @Override
        public void run() {
          dismiss();
        }
      }, durationMs);
    }
  }

  public final void dismiss() {
    // Checking for a parent makes dismiss harmless after the timed removal or on a second call.
    if (this.view.getParent() != null) {
      this.windowManager.removeView(this.view);
    }
  }

  /**
   * Same message layout, with an empty title.
   */
  public static OverlayMessage showMessage(String image, String text, String url, int durationMs, int gravity,
      int yOffset) {
    return showTitleMessage(image, null, text, url, durationMs, gravity, yOffset);
  }

  public static OverlayMessage showTitleMessage(String image, String title, String text, final String url,
      int durationMs, int gravity, int yOffset) {
    // Uses the application context, so the overlay is not tied to any one Activity.
    final Context context = AppContext.getApplicationContext();
    OverlayTitleMessageView messageView = new OverlayTitleMessageView(context, new LazyImageView(context));
    ((LazyImageView) messageView.getImageView()).setImageUrl(image);
    messageView.getTitleView().setText(title);
    messageView.getTextView().setText(text);
    OverlayMessage message = new OverlayMessage(context, messageView);
    message.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Every tap opens the url through SocialManager; a null url is passed on as it is.
        SocialManager.getInstance().showURL(context, url);
      }
    });
    message.show(durationMs, gravity, yOffset);
    return message;
  }
}
