/*
 * Checks that login retries once a server appears, and that the account is kept.
 */
package com.jalvedex.social.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class LoginTest extends SdkTestCase {
  @Test
  public void logsInRetriesAndKeepsTheAccount() throws Exception {
    sdk.addDelegate(this);
    initialize("key", 3, null);
    await(() -> !SessionHub.getWebCache().isLoggingin());
    assertFalse(session.isConnected());
    startServer();
    // Advancing main-looper time by 2500 ms is expected not to start a new attempt; another 600 ms
    // lets it connect.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    assertFalse(SessionHub.getWebCache().isLoggingin());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    await(() -> session.isConnected());
    assertEquals(1, session.getUID());
    assertEquals("Player 1", session.getNickname());
    assertEquals("score", session.defaultScoreName);
    assertTrue(LoginRequest.hasCredentialFile());
    // Delegate calls are expected in this order: account 0 to 1, session updated, then score
    // updated.
    assertEquals("[0>1, session, score]", heard.toString());
  }
}
