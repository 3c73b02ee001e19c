/*
 * Checks SDK calls that reach the server: scores, newsfeed posts and recommendations, challenges
 * and the nickname, achievements, payments, and payloads handed straight to handleResponse. Most
 * steps wait for a fixed number of delegate callbacks before the next one, so heard lists results
 * in call order.
 */
package com.jalvedex.social.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.PPYSocialChallengeRecord;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerJobsTest extends SdkTestCase {
  @Test
  public void scoresReachTheServerAndTheLocalDatabase() throws Exception {
    login();
    sdk.addDelegate(this);
    // setScore is expected to add a local row, while updateScore only adds to the server score:
    // 120 plus 5 gives 125, but the table holds just 120.
    sdk.setScore(120, "level1");
    awaitHeard(1);
    sdk.updateScore(5, "level1");
    awaitHeard(2);
    assertEquals(125, session.getScore("level1"));
    assertEquals("[120]", sdk.getScoreDatabase("level1").listScores().toString());
  }

  @Test
  public void newsfeedAndRecommendation() throws Exception {
    login();
    // The empty post and the empty dialog message are expected never to reach the server, which
    // should end with exactly "hello" and "great game".
    sdk.postNewsfeed("", "http://x");
    sdk.postNewsfeed("hello", "http://x");
    sdk.recommendMyApp("http://x");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> "Please enter a message".equals(ShadowToast.getTextOfLatestToast()));
    ((EditText) shadowOf(dialog).getView()).setText("great game");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> server.newsfeed.size() == 2);
    assertEquals("[hello, great game]", server.newsfeed.toString());
  }

  @Test
  public void challengesAndNickname() throws Exception {
    login();
    sdk.sendChallenge(new PPYSocialChallengeRecord(1, 2, "beat me", "text"), this);
    awaitHeard(1);
    // The byte-array message goes through QuerySubmitter's Base64 path; each reply's id is
    // recorded, and status 9 is expected to fail.
    sdk.sendChallenge(new PPYSocialChallengeRecord(1, 2, "beat me", new byte[] {1, 2}), this);
    awaitHeard(2);
    sdk.updateChallengeStatus(2, 1, this);
    awaitHeard(3);
    sdk.updateChallengeStatus(9, 1, this);
    awaitHeard(4);
    assertEquals("[1, 2, 2, no challenge 9]", heard.toString());
    // An empty nickname returns null at once; a null delegate still lets the change go through.
    assertNull(session.updateNickname("", this));
    session.updateNickname("Ann", null);
    await(() -> "Ann".equals(session.getNickname()));
  }

  @Test
  public void achievementsFromTheServerOrTheLastList() throws Exception {
    // Without a server the first list fails; once a list has been loaded, it is expected again
    // after the server stops.
    initialize("key", 3, null);
    sdk.getAchievementList(this);
    awaitHeard(1);
    startServer();
    sdk.getAchievementList(this);
    awaitHeard(2);
    sdk.loadAchievement(2, this);
    awaitHeard(3);
    server.stop();
    server = null;
    sdk.getAchievementList(this);
    awaitHeard(4);
    assertEquals("[failed, list of 2, Ten friends, list of 2]", heard.toString());
  }

  @Test
  public void paymentIsRefusedOrCancelled() throws Exception {
    login();
    sdk.addPayment(app, new PPYPayment("Sword", "Sharp", 100, this));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Sword", shadowOf(dialog).getTitle());
    // The dialog shows the description and the price on two lines.
    assertEquals("Sharp\n100", shadowOf(dialog).getMessage());
    // Confirming is expected to end in "unpaid", and the negative button to report "cancelled".
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    awaitHeard(1);
    sdk.addPayment(app, new PPYPayment("Sword", "Sharp", 100, this));
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    awaitHeard(2);
    assertEquals("[unpaid, cancelled]", heard.toString());
  }

  @Test
  public void serverPayloadsAreActedOn() throws Exception {
    login();
    sdk.show(app, 0);
    // The home page is expected to stay the same after a new post until payload -1 names
    // static_home; after that it shows the news.
    String home = page(next());
    sdk.postNewsfeed("news", null);
    await(() -> server.newsfeed.size() == 1);
    sdk.show(app, 0);
    assertEquals(home, page(next()));
    sdk.handleResponse(new JSONArray("[-1, \"static_home\"]"));
    sdk.show(app, 0);
    assertTrue(page(next()).contains("news"));

    // These payloads take effect synchronously: 3 sets the nickname, 5 and 6 add overlays, and 71
    // reports an upload as true with ids 7 and 3.
    sdk.handleResponse(new JSONArray("[3, \"Bob\"]"));
    assertEquals("Bob", session.getNickname());
    sdk.handleResponse(new JSONArray("[5, \"\", \"Title\", \"five\"]"));
    sdk.handleResponse(new JSONArray("[6, \"\", \"six\", \"\", 0, \"top\"]"));
    assertTrue(overlays().endsWith("five;six;"));
    ImageUploadCallbacks.addListener((uploaded, ids) -> heard.add(uploaded + " " + ids[0] + " " + ids[1]));
    sdk.handleResponse(new JSONArray("[71, 1, \"0-7\", 3]"));
    assertEquals("[true 7 3]", heard.toString());

    // After payload -2 the welcome screen is not forced until the session key is cleared.
    sdk.handleResponse(new JSONArray("[-2]"));
    assertFalse(sdk.isForceShowWelcome());
    session.setSessionKey(null);
    assertTrue(sdk.isForceShowWelcome());
  }
}
