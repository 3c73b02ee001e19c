/*
 * Read-only view of a user list: isFriend scans linearly for a matching ID, and listUsers hands
 * out a copy so callers cannot change the stored list through it.
 */
package com.jalvedex.social.internal;

import com.jalvedex.social.PPYUser;

import java.util.ArrayList;

public final class FriendList {
  private final ArrayList<PPYUser> users;

  FriendList(ArrayList<PPYUser> users) {
    this.users = users;
  }

  public final boolean isFriend(int uid) {
    for (PPYUser user : this.users) {
      if (user.getUserID() == uid) {
        return true;
      }
    }
    return false;
  }

  public final ArrayList<PPYUser> listUsers() {
    return new ArrayList<PPYUser>(this.users);
  }
}
