/*
 * Serves as the process-wide entry point of the social SDK. initialize snapshots the config, sets
 * up storage and the session, and either starts a login or shows the registration screen. Server
 * payloads arrive in handleResponse, which dispatches on a numeric code to update SessionState,
 * files or overlays, and then notifies the registered delegates. Most screen-opening methods first
 * check isForceShowWelcome and send the user to registration instead. The score methods send
 * signed requests and update local score state in step.
 */
package com.jalvedex.social.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.view.LazyImageView;
import com.jalvedex.view.OverlayMessage;
import com.jalvedex.view.OverlayTitleMessageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

@SuppressWarnings("unchecked")
public final class SocialManager {
  /**
   * A url-only entry gets no title and requiresLogin false; a url-and-title entry, even with a
   * null title, gets requiresLogin true. Among the table entries, only key 6 uses the url-only
   * form.
   */
  static final class PageEntry {
    public final String url;
    public final String title;
    public boolean requiresLogin;
    
    PageEntry(String url) {
      this(url, null, false);
    }
    
    PageEntry(String url, String title) {
      this(url, title, true);
    }
    
    private PageEntry(String url, String title, boolean requiresLogin) {
      this.url = url;
      this.title = title;
      this.requiresLogin = requiresLogin;
    }
  }
  
  /**
   * Maps the page ids accepted by show and showLeaderboard to their page entries. show handles key
   * 10 itself before looking in this table.
   */
  private static final HashMap<Integer, PageEntry> PAGE_ENTRIES = new HashMap<Integer, PageEntry>(10);
  static {
    PAGE_ENTRIES.put(0, new PageEntry("static_home", "home"));
    PAGE_ENTRIES.put(1, new PageEntry("static_friends", "home"));
    PAGE_ENTRIES.put(2, new PageEntry("static_photos", null));
    PAGE_ENTRIES.put(3, new PageEntry("static_mail", null));
    PAGE_ENTRIES.put(4, new PageEntry("static_newavatarnavi", null));
    PAGE_ENTRIES.put(5, new PageEntry("static_leaderboard", null));
    PAGE_ENTRIES.put(6, new PageEntry("static_localleaderboard"));
    PAGE_ENTRIES.put(7, new PageEntry("static_invite", null));
    PAGE_ENTRIES.put(8, new PageEntry("static_achievement", null));
    PAGE_ENTRIES.put(9, new PageEntry("static_mycircles", "circle"));
    PAGE_ENTRIES.put(10, new PageEntry("static_mylocation", "location"));
    PAGE_ENTRIES.put(11, new PageEntry("static_challenge_list", null));
    PAGE_ENTRIES.put(12, new PageEntry("static_moreapps", null));
  }
  private static SocialManager instance = new SocialManager();
  /**
   * The snapshot built by copyConfig, not the caller's object; it is null until initialize runs.
   */
  private PPYSocial.Config config;
  private String apiKey;
  private ArrayList<PPYSocial.Delegate> delegates;
  private ScoreDatabase scoreDatabase;
  /**
   * Caches one ScoreDatabase per non-empty score name, filled lazily by getScoreDatabase(String).
   */
  private HashMap<String, ScoreDatabase> scoreDatabases;
  private KeyValueStore settingsStore;
  private AchievementDatabase achievementDatabase;
  /**
   * Starts true and is set false by a -2 payload; isForceShowWelcome reads it.
   */
  private boolean welcomeAllowed;
  
  // The registration prompt threshold is capped at three launches.
  private PPYSocial.Config copyConfig(PPYSocial.Config config) {
    String apiKey = config.getApiKey();
    String preferredLanguage = config.getPreferredLanguage();
    String androidMapsAPIKey = config.getAndroidMapsAPIKey();
    // For example, a value of 5 becomes 3, while 2 stays 2. Values at or below 3, including
    // negatives, pass through unchanged.
    int timeToShowRegistration = config.timeToShowRegistration() <= 3 ? config.timeToShowRegistration() : 3;
    int billingChannels = config.getBillingChannels();
    boolean leaderboardVisible = config.isLeaderboardVisible();
    Class classRes = config.getRClass();
    return new ConfigSnapshot(apiKey, preferredLanguage, androidMapsAPIKey, timeToShowRegistration, billingChannels,
        leaderboardVisible, classRes);
  }
  
  private SocialManager() {
    super();
    this.delegates = new ArrayList<PPYSocial.Delegate>(4);
    this.scoreDatabases = new HashMap<String, ScoreDatabase>(4);
    this.welcomeAllowed = true;
  }
  
  /**
   * Hashes the fixed prefix, the name (null becomes empty) and the value, joined by underscores.
   * With a null name and value 7, the middle part is empty, giving a double underscore before 7.
   */
  private String computeScoreSignature(String scoreName, int scoreValue) {
    return FileUtils.md5(StringUtils.format("%s_%s_%d", "SCORE_SIGNATURE_SECRET", StringUtils.nullAsEmpty(scoreName),
        scoreValue));
  }
  
  /**
   * Callbacks iterate over this copy outside the lock. A delegate that adds or removes delegates
   * during a callback changes only the live list, and the loop in progress is not affected.
   */
  private synchronized ArrayList<PPYSocial.Delegate> copyDelegates() {
    return new ArrayList<PPYSocial.Delegate>(this.delegates);
  }
  
  /**
   * Each delegate's exception is logged and the loop continues, so one failing delegate does not
   * stop the others from being notified.
   */
  private void fireAccountChanged(int oldUID, int newUID) {
    ArrayList<PPYSocial.Delegate> clonedList = copyDelegates();
    for (int i = 0; i < clonedList.size(); ++i) {
      try {
        clonedList.get(i).onAccountChanged(oldUID, newUID);
      } catch (Exception e) {
        Logger.w(e, "Failed to invoke onAccountChanged");
      }
    }
    clonedList.clear();
  }
  
  private void fireScoreUpdated() {
    ArrayList<PPYSocial.Delegate> clonedList = copyDelegates();
    for (int i = 0; i < clonedList.size(); ++i) {
      try {
        clonedList.get(i).onScoreUpdated();
      } catch (Exception e) {
        Logger.w(e, "Failed to invoke onScoreUpdated");
      }
    }
    clonedList.clear();
  }
  
  private void fireSessionUpdated() {
    ArrayList<PPYSocial.Delegate> clonedList = copyDelegates();
    for (int i = 0; i < clonedList.size(); ++i) {
      try {
        clonedList.get(i).onSessionUpdated();
      } catch (Exception e) {
        Logger.w(e, "Failed to invoke onSessionUpdated");
      }
    }
    clonedList.clear();
  }
  
  public static SocialManager getInstance() {
    return instance;
  }
  
  /**
   * Duplicates are detected with equals, so the same delegate is never notified twice per event.
   */
  public final synchronized void addDelegate(PPYSocial.Delegate inDelegate) {
    if (!this.delegates.contains(inDelegate)) {
      this.delegates.add(inDelegate);
    }
  }
  
  public final void addPayment(Context context, PPYPayment payment) {
    if (isForceShowWelcome()) {
      showWelcome(context);
      return;
    }
    PaymentDialog dialog = new PaymentDialog(context, payment);
    dialog.show();
  }
  
  /**
   * Returns null when AppContext has no application context yet. The image is loaded lazily from
   * the given path or URL.
   */
  public final OverlayMessage createOverlayMessage(String imagePathOrUrl, String text, View.OnClickListener listener) {
    OverlayMessage message = null;
    if (AppContext.getApplicationContext() != null) {
      Context context = AppContext.getApplicationContext();
      OverlayTitleMessageView messageView = new OverlayTitleMessageView(context, new LazyImageView(context));
      ((LazyImageView) messageView.getImageView()).setImageUrl(imagePathOrUrl);
      messageView.getTextView().setText(text);
      message = new OverlayMessage(context, messageView);
      message.setOnClickListener(listener);
    }
    return message;
  }
  
  public final void dispose() {
    AppContext.quit();
  }
  
  public final AchievementDatabase getAchievementDatabase() {
    return this.achievementDatabase;
  }
  
  public final void getAchievementList(PPYAchievementDelegate delegate) {
    AchievementLoader loader = new AchievementLoader(delegate);
    loader.getAchievementList();
  }
  
  public final String getApiKey() {
    return this.apiKey;
  }
  
  public final String getAvatarUrlString(int uid) {
    return Constants.baseUrl + "getavatarhead?uid=" + uid;
  }
  
  public final ScoreDatabase getScoreDatabase() {
    return this.scoreDatabase;
  }
  
  /**
   * A null or empty name uses the default database created in initialize. Other names get a
   * database whose name ends in the MD5 of the score name, created once and then reused.
   */
  public final ScoreDatabase getScoreDatabase(String name) {
    ScoreDatabase database;
    if (StringUtils.isEmpty(name)) {
      database = this.scoreDatabase;
    } else {
      database = this.scoreDatabases.get(name);
      if (database == null) {
        database = new ScoreDatabase("com.jalvedex.social.score" + FileUtils.md5(name));
        this.scoreDatabases.put(name, database);
      }
    }
    return database;
  }
  
  public final PPYSocial.Config getSocialConfig() {
    return this.config;
  }
  
  /**
   * Element 0 selects the action and the later elements are its arguments. Unknown codes are
   * ignored. Any exception, such as a missing field, is logged and the rest of that payload is
   * dropped.
   */
  public final void handleResponse(JSONArray payload) {
    if (payload != null) {
      SessionState session = SessionState.getInstance();
      try {
        switch (payload.optInt(0)) {
          case -3: {
            File file = new File(AppContext.getApplicationContext().getFilesDir(), "__ppy_secret");
            String secret = payload.optString(1, null);
            // A missing or empty secret deletes the stored file instead of writing an empty one.
            if (StringUtils.isEmpty(secret)) {
              FileUtils.deleteFile(file);
            } else {
              FileUtils.writeBytesToFile(file, StringUtils.getBytes(secret));
            }
            break;
          }
          case -2:
            this.welcomeAllowed = false;
            break;
          case -1:
            PageUpdater.getInstance().updatePages(payload);
            break;
          case 0: {
            int oldUID = session.getUID();
            session.setUID(payload.optInt(1));
            session.setSessionKey(payload.optString(2));
            // Element 3 is a lifetime in seconds added to the current time in seconds. For
            // example, if the current time is 1000000 and the lifetime is 3600, the stored value
            // is 1003600. Element 5 is not read.
            session.setExpirationDate(System.currentTimeMillis() / 1000L + payload.optInt(3));
            session.setNickname(payload.optString(4));
            session.setAppID(payload.optInt(6));
            session.setDev(payload.optInt(7, 0) > 0);
            session.defaultScoreName = payload.optString(8, null);
            session.setSessionSecret(payload.optString(9, null));
            session.setSessionReceipt(payload.optString(10, null));
            session.save();
            // Account listeners fire only when the UID actually changes, while the data-state and
            // session notifications fire on every session payload.
            if (session.getUID() != oldUID) {
              fireAccountChanged(oldUID, session.getUID());
            }
            AppContext.getSession().fireDataStateChanged();
            fireSessionUpdated();
            break;
          }
          case 1:
            AppContext.getSession().reupdateFriendList(payload);
            break;
          case 3:
            session.setNickname(payload.optString(1, session.getNickname()));
            fireSessionUpdated();
            break;
          case 4:
            // Element 1 holds alternating name and value entries, such as ["a",10,"b",5], which
            // set a=10 and b=5. The payload is ignored while no session key is set.
            if (session.isConnected()) {
              JSONArray scores = payload.optJSONArray(1);
              for (int i = 0; i < scores.length(); i += 2) {
                String key = scores.optString(i, null);
                int value = scores.optInt(i + 1, 0);
                session.setScore(key, value);
              }
              fireScoreUpdated();
            }
            break;
          case 5:
            // Defaults used when fields are absent: 5000 for the duration argument, bottom
            // gravity, and 100 for the last argument.
            OverlayMessage.showTitleMessage(payload.optString(1), payload.optString(2), payload.optString(3), payload
                .optString(4), payload.optInt(5, 5000), UiUtils.toGravity(payload.optString(6, "bottom"),
                Gravity.BOTTOM), payload.optInt(7, 100));
            break;
          case 6:
            OverlayMessage.showMessage(payload.optString(1), payload.optString(2), payload.optString(3), payload
                .optInt(4, 5000), UiUtils.toGravity(payload.optString(5, "bottom"), Gravity.BOTTOM),
                payload.optInt(6, 100));
            break;
          case 71:
            int status = payload.optInt(1, 0);
            // The index is the part after the first dash, so "img-3" gives 3. A string without a
            // dash makes parts[1] throw, and the outer catch logs it.
            String[] parts = payload.optString(2).split("-");
            int index = StringUtils.intValue(parts[1]);
            if (status == 1) {
              ImageUploadCallbacks.onImageUploaded(index, payload.optInt(3));
            } else {
              ImageUploadCallbacks.onImageUploadFailed(index);
            }
            break;
        }
      } catch (Exception e) {
        Logger.e("Failed to process payload %s: %s", payload, e);
        return;
      }
    }
  }
  
  /**
   * A second call with the same application context returns at once. The config snapshot and
   * AppContext must be set before the analytics calls and storage setup that follow. Any exception
   * shows a short toast and is logged, and apiKey then stays null, so isInitialized returns false.
   */
  public final void initialize(Context context, PPYSocial.Config config) {
    try {
      if (AppContext.getApplicationContext() == context.getApplicationContext()) return;
      Context appContext = context.getApplicationContext();
      this.config = copyConfig(config);
      AppContext.initialize(appContext);
      
      Analytics.trackPageView("/sdk_init");
      Analytics.trackEvent("sdk", "init", appContext.getPackageName(), 0);
      
      appContext.getResources().getDisplayMetrics();
      boolean existProvider = false;
      // Finding the registered PPYSocialContentProvider sets the cache URI prefix from its
      // authority. Without it, only an error is logged and setup continues.
      try {
        PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
            PackageManager.GET_PROVIDERS);
        if (packageInfo.providers != null) {
          for (ProviderInfo provider : packageInfo.providers) {
            if (provider != null && "com.jalvedex.social.PPYSocialContentProvider".equals(provider.name)) {
              existProvider = true;
              CacheConfig.cacheUriPrefix = "content://" + provider.authority + "/cache/";
              break;
            }
          }
        }
      } catch (Exception e) {
        Logger.e("Failed to read the configuration of PPYSocialContentProvider: %s", e);
      }
      if (!existProvider) {
        Logger.e("Failed to find the configuration of PPYSocialContentProvider");
      }
      this.apiKey = this.config.getApiKey();
      SessionState.getInstance().setApiKey(this.apiKey);
      this.scoreDatabase = new ScoreDatabase("com.jalvedex.social.score");
      this.settingsStore = DatabaseManager.getInstance().settingDB();
      this.achievementDatabase = new AchievementDatabase("com.jalvedex.social.achievement");
      SessionState.getInstance().setDev(false);
      // Keys starting with "dev-" switch the session to dev mode. A null API key throws here and
      // lands in the outer catch.
      if (this.apiKey.startsWith("dev-")) {
        SessionState.getInstance().setDev(true);
        UiUtils.showToast("Enabled dev mode of Papaya Social SDK", Toast.LENGTH_LONG);
      }
      // The count is read before it is incremented. With a threshold of 3, the first three
      // launches (counts 0, 1, 2) always try to log in. From the fourth launch on, registration is
      // shown unless the welcome_page setting is positive or a credential file exists.
      int times = this.settingsStore.kvInt("init_times", 0);
      this.settingsStore.kvSaveInt("init_times", times + 1, -1);
      if (times >= this.config.timeToShowRegistration()) {
        if (this.settingsStore.kvInt("welcome_page", 0) > 0 || LoginRequest.hasCredentialFile()) {
          SessionHub.getWebCache().tryLogin();
        } else {
          showWelcome(context);
        }
      } else {
        SessionHub.getWebCache().tryLogin();
      }
      Logger.i("Papaya Social SDK (%s/%s) is initialized. LBS support (%b)", "Global_Corona", "1.71", false);
    } catch (Exception e) {
      Toast.makeText(context, "Failed to initialize Papaya Social", Toast.LENGTH_SHORT).show();
      Logger.e(e, "Error occurred while initializing Papaya Social SDK");
    }
  }
  
  /**
   * True only when a -2 payload has disabled welcome, no session key is set, and no login is
   * running.
   */
  public final boolean isForceShowWelcome() {
    return !this.welcomeAllowed && !SessionState.getInstance().isConnected() && !SessionHub.getWebCache().isLoggingin();
  }
  
  public final boolean isInitialized() {
    return this.apiKey != null;
  }
  
  public final void loadAchievement(int entryID, PPYAchievementDelegate delegate) {
    AchievementLoader loader = new AchievementLoader(delegate);
    loader.loadAchievement(entryID);
  }
  
  public final void postNewsfeed(String message, String uri) {
    this.postNewsfeed(message, uri, 0);
  }
  
  /**
   * An empty or null message sends nothing. The feed type is sent only together with a uri. For
   * example, message "hi" with uri "x" and type 2 builds
   * json_postnewsfeed?message=hi&uri=x&type=2.
   */
  public final void postNewsfeed(String message, String uri, int feedType) {
    if (!StringUtils.isEmpty(message)) {
      StringBuilder path = new StringBuilder("json_postnewsfeed?");
      path.append("message=").append(Uri.encode(message));
      if (uri != null) {
        path.append("&uri=").append(Uri.encode(uri));
        path.append("&type=").append(feedType);
      }
      NetworkTask task = new NetworkTask(Urls.createURL(path.toString()), false);
      task.setDispatchable(true);
      task.start(true);
    }
  }
  
  public final void recommendMyApp(String urlString) {
    new RecommendAppDialog(AppContext.getApplicationContext(), urlString).show();
  }
  
  public final synchronized void removeDelegate(PPYSocial.Delegate inDelegate) {
    this.delegates.remove(inDelegate);
  }
  
  public final PPYSocialQuery sendChallenge(PPYSocialChallengeRecord record, PPYSocialQuery.QueryDelegate delegate) {
    PPYSocialQuery query = new PPYSocialQuery("w_send_challenge", delegate);
    query.put("cid", record.getChallengeDefinitionID()).put("rid", record.getReceiverUserID()).put("msg",
        record.getMessage());
    // Payload type 0 sends the text payload, and any other type sends the binary payload.
    if (record.getPayloadType() == 0) {
      query.put("payload", record.getPayload()).put("type", record.getPayloadType());
    } else {
      query.put("payload", record.getPayloadBinary()).put("type", record.getPayloadType());
    }
    submitQuery(query);
    return query;
  }
  
  /**
   * Sends update=1 with the score as an absolute value, then records it in the matching score
   * database and in SessionState. For example, 50 for "lvl" builds
   * json_updatescore?update=1&value=50&name=lvl&sig=…. A null name uses the default database and
   * the session's default score name.
   */
  public final void setScore(int score, String recName) {
    StringBuilder path = new StringBuilder("json_updatescore?");
    path.append("update=1&");
    path.append("value=").append(score);
    if (recName != null) {
      path.append("&name=").append(Uri.encode(recName));
    }
    path.append("&sig=").append(Uri.encode(this.computeScoreSignature(recName, score)));
    NetworkTask task = new NetworkTask(Urls.createURL(path.toString()), false);
    task.setDispatchable(true);
    task.start(true);
    this.getScoreDatabase(recName).addScore(score);
    SessionState.getInstance().setScore(recName, score);
  }
  
  /**
   * pageID must be 10 or a key of PAGE_ENTRIES, because any other id gives a null entry.
   */
  public final void show(Context context, int pageID) {
    if (pageID == 10) {
      showLBS(context);
      return;
    }
    PageEntry entry = PAGE_ENTRIES.get(pageID);
    showWebActivity(context, entry.url, entry.title, entry.requiresLogin);
  }
  
  public final void showChat(Context context) {
    if (isForceShowWelcome()) {
      showWelcome(context);
      return;
    }
    Navigation.openPRIALink(context, "friends://", "chat");
  }
  
  public final void showHome(Context context, int tab) {
    Navigation.openHome(UiUtils.contextAsActivity(context), tab);
  }
  
  public final void showLBS(Context context) {
    if (isForceShowWelcome()) {
      showWelcome(context);
      return;
    }
    UiUtils.showToast("LBS is not enabled", Toast.LENGTH_LONG);
  }
  
  /**
   * Global boards use entry 5, which requires login; local boards use entry 6, which does not. The
   * encoded score name is appended as a query parameter.
   */
  public final void showLeaderboard(Context context, String scoreName, boolean global) {
    PageEntry entry = PAGE_ENTRIES.get(global ? 5 : 6);
    String url = entry.url;
    if (scoreName != null) {
      url = url + "?name=" + Uri.encode(scoreName);
    }
    showWebActivity(context, url, entry.title, entry.requiresLogin);
  }
  
  public final void showURL(Context context, String urlString) {
    try {
      if (StringUtils.isNotEmpty(urlString)) {
        if (urlString.startsWith("chat://")) {
          showChat(context);
        } else if (urlString.startsWith("lbs://")) {
          showLBS(context);
        } else if (urlString.startsWith("login://")) {
          showWelcome(context);
        } else {
          showWebActivity(context, urlString, null, true);
        }
      }
    } catch (Exception e) {
      Logger.w(e, "failed to showURL: " + urlString);
    }
  }
  
  public final void showWebActivity(Context context, String urlString, String titleName, boolean needLogin) {
    try {
      if (isForceShowWelcome()) {
        showWelcome(context);
      } else {
        Navigation.openPRIALink(context, urlString, titleName, needLogin, null);
      }
    } catch (Exception e) {
      Logger.e(e, "Failed to show web activity");
    }
  }
  
  /**
   * The intent is built with the application context but started through the caller's context.
   */
  public final void showWelcome(Context context) {
    Intent intent = new Intent(AppContext.getApplicationContext(), SocialRegistrationActivity.class);
    Navigation.startActivity(context, intent);
  }
  
  public final QuerySubmitter submitQuery(PPYSocialQuery query) {
    QuerySubmitter submitter = new QuerySubmitter(query);
    submitter.start(false);
    return submitter;
  }
  
  public final PPYSocialQuery updateChallengeStatus(int challengeID, int status, PPYSocialQuery.QueryDelegate delegate) {
    PPYSocialQuery query = new PPYSocialQuery("w_update_challenge_status", delegate);
    query.put("rid", challengeID).put("status", status);
    this.submitQuery(query);
    return query;
  }
  
  /**
   * Sends update=0 with the value as an increment. Locally it adds the increment to the session
   * score, so 40 plus 5 becomes 45. Unlike setScore, it does not write to a score database.
   */
  public final void updateScore(int scoreIncrement, String inScoreName) {
    StringBuilder path = new StringBuilder("json_updatescore?");
    path.append("update=0&");
    path.append("value=").append(scoreIncrement);
    if (inScoreName != null) {
      path.append("&name=").append(Uri.encode(inScoreName));
    }
    path.append("&sig=").append(Uri.encode(this.computeScoreSignature(inScoreName, scoreIncrement)));
    NetworkTask task = new NetworkTask(Urls.createURL(path.toString()), false);
    task.setDispatchable(true);
    task.start(true);
    SessionState session = SessionState.getInstance();
    session.setScore(inScoreName, session.getScore(inScoreName) + scoreIncrement);
  }
}
