package com.jalvedex.social.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.jalvedex.social.R;
import com.jalvedex.social.SocialRegistrationActivity;

import java.io.File;

import org.junit.Test;

public class InitializeTest extends SdkTestCase {
  @Test
  public void firstLaunchesLogInThenTheWelcomeScreenShowsAndResourcesResolve() throws Exception {
    startServer();
    initialize("dev-key", 9, null);
    assertEquals(3, sdk.getSocialConfig().timeToShowRegistration());
    assertTrue(session.isDev());
    assertEquals(R.string.ppy_pay, ResourceLookup.stringID("pay"));
    // Each pass waits for the connection, tears down the SDK and the session, and starts again
    // with a non-dev key. Before the last pass, the "__ppy_secret" file is deleted and R.class is
    // passed as the resource class.
    for (int launch = 2; launch <= 4; launch++) {
      await(() -> session.isConnected());
      assertEquals(1, session.getUID());
      sdk.dispose();
      session.clear();
      if (launch == 4) {
        new File(app.getFilesDir(), "__ppy_secret").delete();
      }
      initialize("key", 3, launch == 4 ? R.class : null);
      assertFalse(session.isDev());
    }
    // After the final launch, the test expects the registration activity to be the next one
    // started.
    assertEquals(R.layout.ppy_welcome, ResourceLookup.layoutID("welcome"));
    assertFalse(SessionHub.getWebCache().isLoggingin());
    assertEquals(SocialRegistrationActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
