/*
 * A LinearLayout holding an image, a title and a text view, in that order, with white text over a
 * dark background that is mostly opaque.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OverlayTitleMessageView extends LinearLayout {
  private final ImageView imageView;
  private final TextView titleView;
  private final TextView textView;

  /**
   * The caller supplies the image view, so OverlayMessage can pass a LazyImageView; the default
   * LinearLayout orientation places the three side by side.
   */
  public OverlayTitleMessageView(Context context, ImageView imageView) {
    super(context);
    // ARGB value with alpha 0xE0, so a little of what lies below shows through.
    setBackgroundColor(0xE0202020);
    this.imageView = imageView;
    this.titleView = new TextView(context);
    this.titleView.setTextColor(Color.WHITE);
    this.textView = new TextView(context);
    this.textView.setTextColor(Color.WHITE);
    addView(imageView);
    addView(this.titleView);
    addView(this.textView);
  }

  public final ImageView getImageView() {
    return this.imageView;
  }

  public final TextView getTitleView() {
    return this.titleView;
  }

  public final TextView getTextView() {
    return this.textView;
  }
}
