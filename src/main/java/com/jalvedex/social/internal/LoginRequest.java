/*
 * Network task for the login endpoint: its answer is dispatched as server responses, then the
 * session is marked logged in. The path is built once, at construction.
 */
package com.jalvedex.social.internal;

import android.net.Uri;

public final class LoginRequest extends NetworkTask {
  private static final String SECRET_FILE = "__ppy_secret";

  public LoginRequest() {
    super(Urls.createURL(path()), false);
    setDispatchable(true);
  }

  private static String path() {
    String path = "json_login?api_key=" + Uri.encode(SessionState.getInstance().getApiKey());
    if (hasCredentialFile()) {
      // When a stored secret file exists, its contents are added as a second encoded parameter.
      path += "&secret=" + Uri.encode(new String(ObjectStore.read(SECRET_FILE)));
    }
    return path;
  }

  public static boolean hasCredentialFile() {
    return ObjectStore.exist(SECRET_FILE);
  }

  @Override
  public final void onFinished(byte[] data) {
    // The base call dispatches the payloads first, so their handlers run before the session login.
    super.onFinished(data);
    AppContext.getSession().login();
  }
}
