package com.jalvedex.social.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.social.SocialWebActivity;
import com.jalvedex.stubs.ServerStandIn;
import com.jalvedex.view.OverlayTitleMessageView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The game, noting what its delegates hear. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase
    implements PPYSocial.Delegate, PPYSocialQuery.QueryDelegate, PPYAchievementDelegate, PPYPayment.Delegate {
  protected final Application app = RuntimeEnvironment.getApplication();
  protected final SocialManager sdk = SocialManager.getInstance();
  protected final SessionState session = SessionState.getInstance();
  protected ServerStandIn server;
  /**
   * Each entry is a short string per callback, such as "0>1" for an account change or the response
   * id for a query.
   */
  protected final ArrayList<String> heard = new ArrayList<>();

  public void onAccountChanged(int oldUID, int newUID) { heard.add(oldUID + ">" + newUID); }
  public void onScoreUpdated() { heard.add("score"); }
  public void onSessionUpdated() { heard.add("session"); }
  /**
   * Records the response's "id" value, or an empty string when it has none.
   */
  public void onResponse(PPYSocialQuery query, JSONObject response) { heard.add(response.optString("id")); }
  public void onQueryFailed(PPYSocialQuery query, String error) { heard.add(error); }
  public void onListLoaded(JSONArray list) { heard.add("list of " + list.length()); }
  public void onLoaded(JSONObject achievement) { heard.add(achievement.optString("title")); }
  public void onFailed(String error) { heard.add("failed"); }
  public void onPaymentFinished(PPYPayment payment) { heard.add("paid"); }
  public void onPaymentFailed(PPYPayment payment, String error) { heard.add(error); }

  /**
   * Wraps the key, registration threshold and resource class in a ConfigSnapshot with the language
   * fixed to "en"; the other arguments are the same in every test.
   */
  protected final void initialize(String apiKey, int showRegistration, Class rClass) {
    sdk.initialize(app, new ConfigSnapshot(apiKey, "en", null, showRegistration, 0, true, rClass));
  }

  protected final void startServer() throws Exception {
    server = new ServerStandIn();
    server.start();
  }

  /**
   * Waits for the server to accept the login, then stores welcome_page as 1, the value a completed
   * registration stores in ScreensTest.
   */
  protected final void login() throws Exception {
    startServer();
    initialize("key", 3, null);
    await(() -> AppContext.getSession().isLoggedIn());
    DatabaseManager.getInstance().settingDB().kvSaveInt("welcome_page", 1, -1);
  }

  /**
   * Robolectric hands out each started activity once, so every call consumes the next one.
   */
  protected final Intent next() {
    return shadowOf(app).getNextStartedActivity();
  }

  protected final void assertWelcome() {
    assertEquals(SocialRegistrationActivity.class.getName(), next().getComponent().getClassName());
  }

  /**
   * Builds the web screen from the intent and takes the first child of its content view as the
   * WebView. It then waits until HTML has been loaded and returns that HTML.
   */
  protected static String page(Intent intent) {
    Activity screen = Robolectric.buildActivity(SocialWebActivity.class, intent).setup().get();
    WebView view = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
    return shadowOf(view).getLastLoadDataWithBaseURL().data;
  }

  protected final List<View> windowViews() {
    return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
  }

  /**
   * Joins the text of each message overlay with a trailing ';', so messages "five" and "six" read
   * "five;six;"; other window views add nothing.
   */
  protected final String overlays() {
    String texts = "";
    for (View view : windowViews()) {
      texts += view instanceof OverlayTitleMessageView ? ((OverlayTitleMessageView) view).getTextView().getText() + ";" : "";
    }
    return texts;
  }

  /**
   * Polls for up to ten seconds; each round idles the main looper so posted callbacks run, then
   * sleeps 20 ms. A condition that is already true returns at once.
   */
  protected static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      StringUtils.safeSleep(20);
    }
  }

  /**
   * Waits for an exact count, so a callback that arrives twice leaves this waiting until the
   * timeout.
   */
  protected final void awaitHeard(int count) {
    await(() -> heard.size() == count);
  }

  @After
  public final void tearDown() throws Exception {
    sdk.dispose();
    // Tests that stop the server themselves set it to null, so it is not stopped twice.
    if (server != null) {
      server.stop();
    }
  }
}
