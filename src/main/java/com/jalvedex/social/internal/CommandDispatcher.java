/*
 * Receives numbered server commands with their arguments, plus connection-lost and
 * connection-established events.
 */
package com.jalvedex.social.internal;

import java.util.Vector;

public interface CommandDispatcher {
  boolean dispatchCmd(int command, Vector commandVector);
  void fireConnectionLost();
  void fireConnectionEstablished();
}
