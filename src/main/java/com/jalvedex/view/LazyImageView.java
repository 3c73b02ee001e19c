/*
 * An ImageView that loads its bitmap either from an http(s) URL through a NetworkTask or from a
 * local file path.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.jalvedex.social.internal.NetworkTask;
import com.jalvedex.social.internal.Urls;

public final class LazyImageView extends ImageView {
  public LazyImageView(Context context) {
    super(context);
  }

  public final void setImageUrl(String url) {
    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
      new NetworkTask(Urls.createURL(url), true) {
        @Override
        public void onFinished(byte[] data) {
          // BitmapFactory returns null for data it cannot decode, which leaves the view without an
          // image.
          setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
      }.start(false);
    } else {
      // Anything that is not http or https, such as a file path, is decoded from the file system.
      setImageBitmap(BitmapFactory.decodeFile(url));
    }
  }
}
