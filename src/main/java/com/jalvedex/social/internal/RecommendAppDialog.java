/*
 * Asks for a message in an editable dialog and, when the positive button is pressed, posts it to
 * the newsfeed with the given URL.
 */
package com.jalvedex.social.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public final class RecommendAppDialog extends AlertDialog {
  public RecommendAppDialog(Context context, final String url) {
    super(context);
    final EditText messageView = new EditText(context);
    setTitle(AppContext.getString(ResourceLookup.stringID("recommend")));
    setView(messageView);
    setButton(BUTTON_POSITIVE, AppContext.getString(ResourceLookup.stringID("post")), new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Trimming means a message of only spaces counts as empty, so it shows a toast instead of
        // posting.
        String message = messageView.getText().toString().trim();
        if (message.length() == 0) {
          UiUtils.showToast(AppContext.getString(ResourceLookup.stringID("message_empty")), Toast.LENGTH_SHORT);
        } else {
          SocialManager.getInstance().postNewsfeed(message, url);
        }
      }
    });
  }
}
