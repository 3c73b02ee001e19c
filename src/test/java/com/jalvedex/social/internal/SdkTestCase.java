package com.jalvedex.social.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalvedex.social.PPYSocial;
import com.jalvedex.stubs.ServerStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's side: its config, the server stand-in, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
  { org.robolectric.shadows.ShadowLog.stream = System.out; }
  protected final Application app = RuntimeEnvironment.getApplication();
  protected final SocialManager sdk = SocialManager.getInstance();
  protected final SessionState session = SessionState.getInstance();
  protected ServerStandIn server;

  protected static PPYSocial.Config config(final String apiKey, final int showRegistration, final Class rClass) {
    return new PPYSocial.Config() {
      public String getApiKey() { return apiKey; }
      public String getPreferredLanguage() { return "en"; }
      public String getAndroidMapsAPIKey() { return null; }
      public int timeToShowRegistration() { return showRegistration; }
      public int getBillingChannels() { return 0; }
      public boolean isLeaderboardVisible() { return true; }
      public Class getRClass() { return rClass; }
    };
  }

  protected final void startServer() throws Exception {
    server = new ServerStandIn();
    server.start();
  }

  /** Starts the server stand-in and logs the player in as a game's first launch does. */
  protected final void login() throws Exception {
    startServer();
    sdk.initialize(app, config("key", 3, null));
    await(() -> AppContext.getSession().isLoggedIn());
  }

  protected static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      StringUtils.safeSleep(20);
    }
  }

  @After
  public final void tearDown() throws Exception {
    sdk.dispose();
    if (server != null) {
      server.stop();
    }
  }
}
