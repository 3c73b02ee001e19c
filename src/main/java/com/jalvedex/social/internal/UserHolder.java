/*
 * Holds one shared PPYUser with id 0 and a null nickname.
 */
package com.jalvedex.social.internal;

import com.jalvedex.social.PPYUser;

public final class UserHolder {
  public static final PPYUser currentUser = new PPYUser(0, null);
}
