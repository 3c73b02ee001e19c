/*
 * Tracks the player's friend lists and whether the server has accepted the login, calling
 * fireDataStateChanged after each change. Friend lists come from a JSON payload and are split into
 * all, app and non-app lists. The raw payload is saved to the "friends" file, so loadCoreData can
 * rebuild the lists on a later start. Login is sent over the connection thread, and the reply
 * comes back as command 1 through dispatchCmd; losing or gaining a connection resets the logged-in
 * flag.
 */
package com.jalvedex.social.internal;

import com.jalvedex.social.PPYUser;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;

public final class SocialSession extends DataStateModel implements CommandDispatcher {
  private static final String FRIENDS_FILE = "friends";
  /**
   * All three getters return this same empty list until the first payload arrives.
   */
  private FriendList friends = new FriendList(new ArrayList<PPYUser>());
  private FriendList appFriends = friends;
  private FriendList nonappFriends = friends;
  private volatile boolean loggedIn;

  public final FriendList getFriends() {
    return this.friends;
  }

  public final FriendList getAppFriends() {
    return this.appFriends;
  }

  public final FriendList getNonappFriends() {
    return this.nonappFriends;
  }

  public final boolean isLoggedIn() {
    return this.loggedIn;
  }

  /**
   * Expects element 1 of the payload to be a list of [uid, nickname, flag] entries, where flag 1
   * marks an app friend. For [1, [[2, "Bo", 1], [3, "Cy", 0]]], the full list holds Bo then Cy,
   * the app list holds Bo and the non-app list holds Cy. The lists are replaced rather than
   * changed in place, so a caller keeps whatever list it already fetched.
   */
  public final void reupdateFriendList(JSONArray payload) {
    ArrayList<PPYUser> all = new ArrayList<PPYUser>();
    ArrayList<PPYUser> app = new ArrayList<PPYUser>();
    ArrayList<PPYUser> nonapp = new ArrayList<PPYUser>();
    JSONArray list = payload.optJSONArray(1);
    for (int i = 0; i < list.length(); ++i) {
      JSONArray entry = list.optJSONArray(i);
      PPYUser user = new PPYUser(entry.optInt(0), entry.optString(1));
      all.add(user);
      (entry.optInt(2) == 1 ? app : nonapp).add(user);
    }
    this.friends = new FriendList(all);
    this.appFriends = new FriendList(app);
    this.nonappFriends = new FriendList(nonapp);
    // Writing the whole payload lets loadCoreData replay it later; loadCoreData also ends up here,
    // so it rewrites the same data.
    ObjectStore.write(FRIENDS_FILE, StringUtils.getBytes(payload.toString()));
    fireDataStateChanged();
  }

  public final void loadCoreData() {
    // A read or parse error is logged, and the earlier lists stay as they were.
    if (ObjectStore.exist(FRIENDS_FILE)) {
      try {
        reupdateFriendList(new JSONArray(new String(ObjectStore.read(FRIENDS_FILE))));
      } catch (Exception e) {
        Logger.e(e, "Failed to load the friend list");
      }
    }
  }

  public final void login() {
    AppContext.thread.send(1, SessionState.getInstance().getApiKey(), SessionState.getInstance().getSessionKey());
  }

  @Override
  public final boolean dispatchCmd(int command, Vector commandVector) {
    if (command != 1) {
      return false;
    }
    // A missing or non-numeric element 1 reads as 0, which counts as not logged in.
    this.loggedIn = StringUtils.sgetInt(commandVector, 1) == 1;
    fireDataStateChanged();
    return true;
  }

  @Override
  public final void fireConnectionLost() {
    this.loggedIn = false;
    fireDataStateChanged();
  }

  @Override
  public final void fireConnectionEstablished() {
    // A new connection starts logged out; the flag turns true only once a command 1 reply arrives.
    this.loggedIn = false;
    fireDataStateChanged();
  }
}
