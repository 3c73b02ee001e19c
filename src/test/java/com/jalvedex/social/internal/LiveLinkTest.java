/*
 * Drives the live server connection, checking each pushed command by its visible effect; a second
 * test covers starting offline and getting friend lists back.
 */
package com.jalvedex.social.internal;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LiveLinkTest extends SdkTestCase {
  /**
   * Toasts are posted to the main looper, so await idles it until the latest toast matches.
   */
  private static void awaitToast(String text) {
    await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void serverCommandsAreActedOn() throws Exception {
    login();
    assertEquals("Player 1", AppContext.nameCache.get(1));
    server.push(1, 19, "nineteen");
    awaitToast("nineteen");
    server.push(1, 99, 0, "ninety-nine");
    awaitToast("ninety-nine");
    server.push(1, 36, "other");
    await(() -> "other".equals(AppContext.thread.baseName));
    ImageUploadCallbacks.addListener((uploaded, ids) -> heard.add(uploaded + Arrays.toString(ids)));
    // The image request is expected to report uploaded as true with ids 7 and 6, and the later
    // command 71 push to report false with 3 and 4.
    AppContext.thread.requestImage(5, 6, 7);
    awaitHeard(1);
    server.push(1, 71, 0, "3-4", 5, 0);
    awaitHeard(2);
    assertEquals("[true[7, 6], false[3, 4]]", heard.toString());
    server.push(1, 107, "[3, \"Zed\"]");
    await(() -> "Zed".equals(session.getNickname()));
    server.push(1, 108, "lbs://");
    awaitToast("LBS is not enabled");
    server.push(1, 109, "", "one-o-nine", "");
    await(() -> overlays().contains("one-o-nine"));
    // Command 1000 carries a deflate-compressed ObjectStore dump of an inner command 19, which is
    // expected to toast its text.
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
      out.write(ObjectStore.dumps(new Vector<>(Arrays.asList(19, "zipped"))));
    }
    server.push(1, 1000, 1, zipped.toByteArray());
    awaitToast("zipped");
    // Command 201 is expected to replace the connecter and log in again.
    Connecter first = AppContext.thread.connecter;
    server.push(1, 201, "127.0.0.1");
    await(() -> AppContext.thread.connecter != first && AppContext.getSession().isLoggedIn());

    ConnectionThread thread = AppContext.thread;
    // After dispose, the connection thread must end within five seconds with its connecter in
    // state 0, and a fresh initialize must log in again.
    sdk.dispose();
    thread.join(5000);
    assertFalse(thread.isAlive());
    assertEquals(0, thread.connecter.state());
    initialize("key", 3, null);
    await(() -> AppContext.getSession().isLoggedIn());
  }

  @Test
  public void offlineThenFriendListsFromPayloadOneComeBack() throws Exception {
    // No server runs here, so the test expects the "Offline" overlay while the connection thread
    // stays alive.
    initialize("key", 3, null);
    await(() -> overlays().contains("Offline"));
    assertTrue(AppContext.thread.isAlive());
    // Payload 1 lists Bo as an app friend and Cy as a non-app friend. After dispose and
    // initialize, the lists are expected back without a server, in payload order.
    sdk.handleResponse(new JSONArray("[1, [[2, \"Bo\", 1], [3, \"Cy\", 0]]]"));
    sdk.dispose();
    initialize("key", 3, null);
    await(() -> session.isFriend(3));
    assertTrue(session.isAppFriend(2) && session.isNonappFriend(3));
    assertFalse(session.isAppFriend(3) || session.isNonappFriend(2) || session.isFriend(4));
    assertEquals("Cy", session.listFriends().get(1).getNickname());
  }
}
