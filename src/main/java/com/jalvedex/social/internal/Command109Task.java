/*
 * Runnable that shows an overlay message built from the strings at elements 1 to 3 of a command
 * vector, passing the fixed values 5000, Gravity.BOTTOM and 100; the vector needs at least four
 * elements.
 */
package com.jalvedex.social.internal;

import android.view.Gravity;

import com.jalvedex.view.OverlayMessage;

import java.util.Vector;

public final class Command109Task implements Runnable {
  private final Vector commandVector;

  public Command109Task(Vector commandVector) {
    this.commandVector = commandVector;
  }

  @Override
  public final void run() {
    OverlayMessage.showMessage((String) this.commandVector.get(1), (String) this.commandVector.get(2),
        (String) this.commandVector.get(3), 5000, Gravity.BOTTOM, 100);
  }
}
