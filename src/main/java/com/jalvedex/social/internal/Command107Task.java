/*
 * Runnable that parses element 1 of a command vector as a JSON array and passes it to the social
 * manager's response handler, logging any failure.
 */
package com.jalvedex.social.internal;

import java.util.Vector;

import org.json.JSONArray;

public final class Command107Task implements Runnable {
  private final Vector commandVector;

  public Command107Task(Vector commandVector) {
    this.commandVector = commandVector;
  }

  @Override
  public final void run() {
    try {
      SocialManager.getInstance().handleResponse(new JSONArray((String) this.commandVector.get(1)));
    } catch (Exception e) {
      Logger.e(e, "Failed to run command 107");
    }
  }
}
