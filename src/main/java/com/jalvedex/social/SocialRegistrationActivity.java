/*
 * Welcome screen that asks for a nickname. Any button press records the welcome page as seen and
 * closes the screen. The register button first requires a non-blank nickname, then starts a login
 * and, once the session reports it is logged in, sends the nickname as an update.
 */
package com.jalvedex.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalvedex.social.internal.AppContext;
import com.jalvedex.social.internal.DataStateModel;
import com.jalvedex.social.internal.DatabaseManager;
import com.jalvedex.social.internal.ResourceLookup;
import com.jalvedex.social.internal.SessionHub;
import com.jalvedex.social.internal.SessionState;

public final class SocialRegistrationActivity extends Activity implements View.OnClickListener {
  private EditText nicknameView;

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceLookup.layoutID("welcome"));
    this.nicknameView = findViewById(ResourceLookup.id("ppy_nickname"));
    findViewById(ResourceLookup.id("ppy_register")).setOnClickListener(this);
    findViewById(ResourceLookup.id("ppy_later")).setOnClickListener(this);
  }

  @Override
  public final void onClick(View view) {
    // Saved before the button check with a negative lifetime, so the flag never expires, whichever
    // button was pressed.
    DatabaseManager.getInstance().settingDB().kvSaveInt("welcome_page", 1, -1);
    if (view.getId() == ResourceLookup.id("ppy_register")) {
      final String nickname = this.nicknameView.getText().toString().trim();
      // Whitespace-only input counts as empty after trim; the error shows on the field and the
      // screen stays open.
      if (nickname.length() == 0) {
        this.nicknameView.setError(AppContext.getString(ResourceLookup.stringID("nickname_empty")));
        return;
      }
      AppContext.getSession().addListener(new DataStateModel.DataStateListener() {
        @Override
        public void onDataStateChanged(DataStateModel model) {
          // The listener may fire for other state changes first; it waits for a logged-in session,
          // then removes itself so later changes do not resend the nickname.
          if (AppContext.getSession().isLoggedIn()) {
            model.removeListener(this);
            SessionState.getInstance().updateNickname(nickname, null);
          }
        }
      });
      // The listener is registered before the login starts so a quick login is not missed.
      SessionHub.getWebCache().tryLogin();
    }
    finish();
  }
}
