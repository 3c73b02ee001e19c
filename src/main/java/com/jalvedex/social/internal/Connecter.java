/*
 * Frame link over a TCP socket. connect opens the socket with a five-second timeout and starts a
 * reader thread that reads a four-byte big-endian length, then that many bytes, and queues each
 * frame. recv polls the queue without blocking and returns null when it is empty. send serializes
 * a list with ObjectStore and writes it in the same length-prefixed form. Any connect, read or
 * write error closes the socket, and each state change is reported to the listener with its old
 * and new value.
 */
package com.jalvedex.social.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class Connecter {
  public interface ConnectionListener {
    void onConnectionStateUpdated(int prev_state, int cur_state);
  }

  public long lastConnectTime;
  private int state;
  private final ConnectionListener listener;
  private final ConcurrentLinkedQueue<byte[]> frames = new ConcurrentLinkedQueue<byte[]>();
  private Socket socket;
  private DataOutputStream out;

  private Connecter(ConnectionListener listener) {
    this.listener = listener;
  }

  public static Connecter getConnecter(int type, ConnectionListener listener) {
    return new Connecter(listener);
  }

  /**
   * Synchronized so state pairs reach the listener in order; the listener runs on whichever thread
   * changed the state, including the reader thread.
   */
  private synchronized void setState(int state) {
    int prev = this.state;
    this.state = state;
    this.listener.onConnectionStateUpdated(prev, state);
  }

  public final int state() {
    return this.state;
  }

  public final void connect(String host, int port) {
    this.lastConnectTime = System.currentTimeMillis();
    // State 1 is set before the blocking connect, and 2 only after both streams exist; close sets
    // 0.
    setState(1);
    try {
      this.socket = new Socket();
      this.socket.connect(new InetSocketAddress(host, port), 5000);
      this.out = new DataOutputStream(this.socket.getOutputStream());
      final DataInputStream in = new DataInputStream(this.socket.getInputStream());
      setState(2);
      new Thread() {
        @Override
        public void run() {
          try {
            while (true) {
              byte[] frame = new byte[in.readInt()];
              in.readFully(frame);
              frames.add(frame);
            }
          } catch (Exception e) {
            close();
          }
        }
      }.start();
    } catch (Exception e) {
      Logger.w("Failed to connect to %s:%d: %s", host, port, e);
      close();
    }
  }

  public final byte[] recv() {
    return this.frames.poll();
  }

  public final synchronized void send(List list) {
    try {
      byte[] frame = ObjectStore.dumps(list);
      this.out.writeInt(frame.length);
      this.out.write(frame);
      this.out.flush();
    } catch (Exception e) {
      Logger.w(e, "Failed to send " + list);
      close();
    }
  }

  public final synchronized void close() {
    // Only a non-zero state closes, so repeated close calls from the reader and the sender report
    // a single change.
    if (this.state != 0) {
      try {
        this.socket.close();
      } catch (Exception e) {}
      setState(0);
    }
  }
}
