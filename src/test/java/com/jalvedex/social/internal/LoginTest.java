package com.jalvedex.social.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvedex.social.PPYSocial;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

public class LoginTest extends SdkTestCase {
  @Test
  public void logsInRetriesAndKeepsTheAccount() throws Exception {
    final ArrayList<String> heard = new ArrayList<>();
    sdk.addDelegate(new PPYSocial.Delegate() {
      public void onAccountChanged(int oldUID, int newUID) { heard.add("account " + oldUID + ">" + newUID); }
      public void onScoreUpdated() {}
      public void onSessionUpdated() { heard.add("session"); }
    });
    sdk.initialize(app, config("key", 3, null));
    await(() -> !SessionHub.getWebCache().isLoggingin());
    assertFalse(session.isConnected());
    startServer();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    assertFalse(SessionHub.getWebCache().isLoggingin());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    await(() -> session.isConnected());
    assertEquals(1, session.getUID());
    assertEquals("Player 1", session.getNickname());
    assertEquals("score", session.defaultScoreName);
    assertTrue(LoginRequest.hasCredentialFile());
    assertEquals("[account 0>1, session]", heard.toString());

    sdk.dispose();
    session.clear();
    sdk.initialize(app, config("key", 3, null));
    await(() -> session.isConnected());
    assertEquals(1, session.getUID());
  }
}
