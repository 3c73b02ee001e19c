/*
 * Checks which screens and web pages the SDK opens, the welcome registration form, and overlay
 * messages.
 */
package com.jalvedex.social.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;

import com.jalvedex.social.R;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.view.OverlayMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends SdkTestCase {
  @Test
  public void showOpensPagesAndScreens() throws Exception {
    login();
    sdk.show(app, 0);
    Intent home = next();
    assertEquals("home", home.getStringExtra("title"));
    assertTrue(page(home).contains("home of Player 1"));
    sdk.setScore(7, "a&b");
    // With the server stopped, the leaderboard page is still expected to show the score 7 set just
    // before. Setting server to null keeps tearDown from stopping it again.
    server.stop();
    server = null;
    sdk.showLeaderboard(app, "a&b", false);
    assertTrue(page(next()).contains("<li>7</li>"));
    sdk.showURL(app, "chat://");
    assertEquals("friends://", next().getStringExtra("url"));
    sdk.showURL(app, "http://x/y");
    assertEquals("http://x/y", next().getStringExtra("url"));
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    // Started from a game Activity, showHome is expected to carry the tab in the url extra.
    sdk.showHome(game, 2);
    assertEquals("static_home?tab=2", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    sdk.show(app, 10);
    // The toast is posted, so the main looper is idled before the toast is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("LBS is not enabled", ShadowToast.getTextOfLatestToast());
    sdk.showURL(app, "login://");
    assertWelcome();
    session.setSessionKey(null);
    sdk.show(app, 1);
    assertWelcome();
  }

  @Test
  public void welcomeScreenRegistersTheNickname() throws Exception {
    startServer();
    initialize("key", 3, null);
    sdk.showWelcome(app);
    Activity welcome = Robolectric.buildActivity(SocialRegistrationActivity.class, next()).setup().get();
    EditText nickname = welcome.findViewById(R.id.ppy_nickname);
    // An empty nickname is expected to set an error and keep the screen open. "Ann" closes it,
    // reaches the session, and stores welcome_page as 1.
    welcome.findViewById(R.id.ppy_register).performClick();
    assertNotNull(nickname.getError());
    assertFalse(welcome.isFinishing());
    nickname.setText("Ann");
    welcome.findViewById(R.id.ppy_register).performClick();
    assertTrue(welcome.isFinishing());
    await(() -> "Ann".equals(session.getNickname()));
    assertEquals(1, DatabaseManager.getInstance().settingDB().kvInt("welcome_page", 0));
  }

  @Test
  public void overlayMessageShowsAndTellsOfClicks() throws Exception {
    initialize("key", 3, null);
    OverlayMessage message = sdk.createOverlayMessage(null, "hi", view -> heard.add("clicked"));
    // A duration of 0 keeps the message up until dismiss; clicking the last window view reaches
    // the supplied listener.
    message.show(0, Gravity.TOP, 0);
    assertTrue(overlays().endsWith("hi;"));
    windowViews().get(windowViews().size() - 1).performClick();
    assertEquals("[clicked]", heard.toString());
    message.dismiss();
    assertFalse(overlays().contains("hi;"));
  }
}
