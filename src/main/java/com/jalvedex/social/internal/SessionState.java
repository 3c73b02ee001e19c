/*
 * Keeps a single process-wide record of the logged-in session: key, secret, receipt, UID,
 * nickname, app id, dev flag and per-name scores. Other code fills it from server responses
 * through the setters. The friend queries forward to AppContext.getSession() and hold no state
 * here. Connection status comes only from whether a session key is set.
 */
package com.jalvedex.social.internal;

import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.PPYUser;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public final class SessionState {
  /**
   * Created eagerly when the class loads; getInstance always returns this same object.
   */
  private static SessionState instance = new SessionState();
  private long expirationDate;
  private int uid;
  private String nickname;
  /**
   * Maps a score name to its value. A null name is a valid key, since HashMap accepts null.
   */
  private HashMap<String, Integer> scores;
  private int appId;
  public String defaultScoreName;
  private String sessionKey;
  private boolean dev;
  private String apiKey;
  private String sessionSecret;
  private String sessionReceipt;
  
  private SessionState() {
    super();
    this.expirationDate = 0L;
    this.uid = 0;
    this.scores = new HashMap<String, Integer>(4);
    this.dev = false;
  }
  
  public static SessionState getInstance() {
    return instance;
  }
  
  /**
   * Resets the identity and score fields. It leaves apiKey, dev, sessionSecret and sessionReceipt
   * as they are.
   */
  public final void clear() {
    this.sessionKey = null;
    this.expirationDate = 0L;
    this.uid = 0;
    this.nickname = null;
    this.scores.clear();
    this.appId = 0;
    this.defaultScoreName = null;
  }
  
  public final String getApiKey() {
    return this.apiKey;
  }
  
  public final int getAppID() {
    return this.appId;
  }
  
  public final long getExpirationDate() {
    return this.expirationDate;
  }
  
  public final String getNickname() {
    return this.nickname;
  }
  
  public final int getScore() {
    return getScore(this.defaultScoreName);
  }
  
  /**
   * An unknown name returns 0 rather than null. For example, a name never passed to setScore
   * returns 0.
   */
  public final int getScore(String inScoreName) {
    Integer score = this.scores.get(inScoreName);
    return score == null ? 0 : score.intValue();
  }
  
  /**
   * Returns a new map, so changes made by the caller do not reach the stored scores.
   */
  public final HashMap<String, Integer> getScores() {
    return new HashMap<String, Integer>(this.scores);
  }
  
  public final String getSessionKey() {
    return this.sessionKey;
  }
  
  public final String getSessionReceipt() {
    return this.sessionReceipt;
  }
  
  public final String getSessionSecret() {
    return this.sessionSecret;
  }
  
  public final int getUID() {
    return this.uid;
  }
  
  /**
   * These friend checks and listFriends read the friend lists of AppContext.getSession(), not
   * fields of this class.
   */
  public final boolean isAppFriend(int uid) {
    return AppContext.getSession().getAppFriends().isFriend(uid);
  }
  
  /**
   * Only the session key counts. A session with a UID but a null key reports not connected.
   */
  public final boolean isConnected() {
    return this.sessionKey != null;
  }
  
  public final boolean isDev() {
    return this.dev;
  }
  
  public final boolean isFriend(int uid) {
    return AppContext.getSession().getFriends().isFriend(uid);
  }
  
  public final boolean isNonappFriend(int uid) {
    return AppContext.getSession().getNonappFriends().isFriend(uid);
  }
  
  public final ArrayList<PPYUser> listFriends() {
    return AppContext.getSession().getFriends().listUsers();
  }
  
  public final void save() {
  }
  
  public final void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }
  
  public final void setAppID(int appId) {
    this.appId = appId;
  }
  
  public final void setDev(boolean dev) {
    this.dev = dev;
  }
  
  public final void setExpirationDate(long expirationDate) {
    this.expirationDate = expirationDate;
  }
  
  public final void setNickname(String nickname) {
    this.nickname = nickname;
  }
  
  public final void setScore(int score) {
    setScore(this.defaultScoreName, score);
  }
  
  /**
   * A null name falls back to defaultScoreName. If that is also null, the score is stored under
   * the null key, and getScore() without a name reads it back.
   */
  public final void setScore(String name, int score) {
    if (name == null) {
      name = this.defaultScoreName;
    }
    this.scores.put(name, score);
  }
  
  public final void setSessionKey(String sessionKey) {
    this.sessionKey = sessionKey;
  }
  
  public final void setSessionReceipt(String sessionReceipt) {
    this.sessionReceipt = sessionReceipt;
  }
  
  public final void setSessionSecret(String sessionSecret) {
    this.sessionSecret = sessionSecret;
  }
  
  /**
   * Also pushes the UID into UserHolder.currentUser, so the two always match after this call.
   */
  public final void setUID(int uid) {
    this.uid = uid;
    UserHolder.currentUser.setUserID(uid);
  }
  
  @Override
  public final String toString() {
    return "PPYSession: [UID=" + this.uid + ", nickname=" + this.nickname + ", scores=" + this.scores + "]";
  }
  
  /**
   * An empty or null nickname sends nothing and returns null. Otherwise it submits a
   * w_update_nickname query through SocialManager and returns that query, and local state is not
   * changed here.
   */
  public final PPYSocialQuery updateNickname(String nickname, PPYSocialQuery.QueryDelegate delegate) {
    PPYSocialQuery query = null;
    if (!StringUtils.isEmpty(nickname)) {
      query = new PPYSocialQuery("w_update_nickname", delegate);
      query.put("name", nickname);
      SocialManager.getInstance().submitQuery(query);
    }
    return query;
  }
}
