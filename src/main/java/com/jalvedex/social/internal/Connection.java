/*
 * Worker thread that downloads one network task's URL fully into memory, then tells its request
 * queue whether it finished or failed; on failure it also passes how many bytes had arrived.
 */
package com.jalvedex.social.internal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class Connection extends Thread {
  private final RequestQueue queue;
  private final NetworkTask request;
  byte[] data;

  Connection(RequestQueue queue, NetworkTask request) {
    this.queue = queue;
    this.request = request;
  }

  public final NetworkTask getRequest() {
    return this.request;
  }

  @Override
  public final void run() {
    int byteCount = 0;
    try {
      InputStream in = this.request.url.openStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // A read of 0 also ends the loop; byteCount grows after each write, so a failure reports
      // only completed chunks.
      for (int n; (n = in.read(buf)) > 0; byteCount += n) {
        out.write(buf, 0, n);
      }
      in.close();
      this.data = out.toByteArray();
    } catch (Exception e) {
      Logger.w("Failed to fetch %s: %s", this.request.url, e);
      this.queue.connectionFailed(this, byteCount);
      return;
    }
    this.queue.connectionFinished(this);
  }
}
