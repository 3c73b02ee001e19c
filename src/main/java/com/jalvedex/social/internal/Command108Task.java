/*
 * Runnable that opens the URL string at element 1 of a command vector through the social manager,
 * using the application context.
 */
package com.jalvedex.social.internal;

import java.util.Vector;

public final class Command108Task implements Runnable {
  private final Vector commandVector;

  public Command108Task(Vector commandVector) {
    this.commandVector = commandVector;
  }

  @Override
  public final void run() {
    SocialManager.getInstance().showURL(AppContext.getApplicationContext(), (String) this.commandVector.get(1));
  }
}
