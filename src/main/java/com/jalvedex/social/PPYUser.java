/*
 * Pairs a numeric user ID with a nickname; the nickname is fixed, while the ID can be reassigned
 * through setUserID.
 */
package com.jalvedex.social;

public final class PPYUser {
  private int userID;
  private final String nickname;

  public PPYUser(int userID, String nickname) {
    this.userID = userID;
    this.nickname = nickname;
  }

  public final int getUserID() {
    return this.userID;
  }

  public final String getNickname() {
    return this.nickname;
  }

  public final void setUserID(int userID) {
    this.userID = userID;
  }
}
