/*
 * Stand-in for the service's server, which is not rebuilt: data in memory, answers computed from the requests.
 * HTTP on 1238, the live link on TCP 1237. Run: java stubs/ServerStandIn.java
 */
package com.jalvedex.stubs;

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class ServerStandIn {
  static final class Account {
    int uid;
    String apiKey, secret, nickname, sessionKey;
    final Map<String, Integer> scores = new TreeMap<>();
    DataOutputStream link;

    public String toString() {
      return nickname + " " + scores;
    }
  }

  private final List<Account> accounts = new ArrayList<>();
  public final List<String> newsfeed = new Vector<>();
  private final List<String> challenges = new ArrayList<>();
  private final List<?> achievements = List.of(Map.of("id", 1, "title", "First score"), Map.of("id", 2, "title", "Ten friends"));
  private int imageVersion;
  private HttpServer http;
  private ServerSocket tcp;

  public static void main(String[] args) throws IOException {
    new ServerStandIn().start();
  }

  public void start() throws IOException {
    http = HttpServer.create(new InetSocketAddress(1238), 0);
    http.createContext("/", this::handle);
    http.start();
    tcp = new ServerSocket(1237);
    new Thread(this::accept).start();
  }

  public void stop() throws IOException {
    http.stop(0);
    tcp.close();
  }

  public synchronized void push(int uid, Object... command) throws IOException {
    send(accounts.get(uid - 1).link, command);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = (pair + "=").split("=");
      query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
    }
    Object answer = answer(exchange.getRequestURI().getPath().substring(1), query);
    byte[] body = answer instanceof byte[] ? (byte[]) answer : json(answer).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private Object answer(String path, Map<String, String> q) throws IOException {
    Account me = find(account -> account.sessionKey.equals(q.get("sk")));
    int id = Integer.parseInt(q.getOrDefault("id", q.getOrDefault("rid", "0")));
    switch (path) {
      case "json_login":
        me = find(account -> account.secret.equals(q.get("secret")));
        if (me == null) {
          me = new Account();
          me.uid = accounts.size() + 1;
          me.secret = UUID.randomUUID().toString();
          me.nickname = "Player " + me.uid;
          accounts.add(me);
        }
        me.apiKey = q.get("api_key");
        me.sessionKey = UUID.randomUUID().toString();
        List<Object> friends = new ArrayList<>(), scores = new ArrayList<>();
        for (Account other : accounts) {
          if (other != me) friends.add(List.of(other.uid, other.nickname, me.apiKey.equals(other.apiKey) ? 1 : 0));
        }
        me.scores.forEach((name, value) -> scores.addAll(List.of(name, value)));
        return List.of(List.of(-3, me.secret), List.of(0, me.uid, me.sessionKey, 3600, me.nickname, 0,
            me.apiKey.hashCode() & 0xffff, 0, "score", UUID.randomUUID().toString(), md5(me.sessionKey)),
            List.of(1, friends), List.of(4, scores));
      case "json_updatescore":
        String name = q.getOrDefault("name", "");
        int value = Integer.parseInt(q.get("value"));
        if (me == null || !md5("SCORE_SIGNATURE_SECRET_" + name + "_" + value).equals(q.get("sig"))) return List.of();
        name = name.isEmpty() ? "score" : name;
        me.scores.merge(name, value, "1".equals(q.get("update")) ? (old, v) -> v : Integer::sum);
        return List.of(List.of(4, List.of(name, me.scores.get(name))));
      case "json_postnewsfeed":
        newsfeed.add(q.get("message"));
        return List.of();
      case "json_achievementlist":
        return achievements;
      case "json_achievement":
        return id > 0 && id <= achievements.size() ? achievements.get(id - 1) : Map.of("error", "no achievement " + id);
      case "json_imageversion":
        return imageVersion;
      case "json_pay":
        return Map.of("error", "unpaid");
      case "w_send_challenge":
        challenges.add(q.get("msg") + " to " + q.get("rid"));
        return Map.of("id", challenges.size());
      case "w_update_challenge_status":
        if (id < 1 || id > challenges.size()) return Map.of("error", "no challenge " + id);
        return Map.of("id", id);
      case "w_update_nickname":
        if (me == null) return Map.of("error", "not logged in");
        me.nickname = q.get("name");
        if (me.link != null) send(me.link, 107, json(List.of(3, me.nickname)));
        return Map.of("name", me.nickname);
      case "getavatarhead":
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 16, 16);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
    if (!path.startsWith("static_")) return null;
    String html = "<h1>" + path.substring(7) + (me == null ? "" : " of " + me.nickname) + "</h1>";
    for (Object item : path.equals("static_home") ? newsfeed : path.equals("static_challenge_list") ? challenges : accounts) {
      html += "<p>" + item;
    }
    return html.getBytes(StandardCharsets.UTF_8);
  }

  private Account find(Predicate<Account> test) {
    return accounts.stream().filter(test).findFirst().orElse(null);
  }

  private void accept() {
    try {
      while (true) {
        Socket socket = tcp.accept();
        new Thread(() -> serve(socket)).start();
      }
    } catch (IOException closed) {
    }
  }

  private void serve(Socket socket) {
    try (socket) {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      while (true) {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        List<?> command = (List<?>) new ObjectInputStream(new ByteArrayInputStream(frame)).readObject();
        synchronized (this) {
          if (command.get(0).equals(1)) {
            Account me = find(account -> account.sessionKey.equals(command.get(2)));
            send(out, 1, me == null ? 0 : 1);
            if (me != null) {
              me.link = out;
              send(out, 602, me.uid, me.nickname);
            }
          } else if (command.get(0).equals(71)) {
            send(out, 71, 1, command.get(3), command.get(2), 0);
            imageVersion++;
          }
        }
      }
    } catch (Exception closed) {
    }
  }

  private static void send(DataOutputStream out, Object... command) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream stream = new ObjectOutputStream(bytes)) {
      stream.writeObject(new Vector<>(Arrays.asList(command)));
    }
    synchronized (out) {
      out.writeInt(bytes.size());
      bytes.writeTo(out);
    }
  }

  private static String md5(String s) throws IOException {
    try {
      return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private static String json(Object o) {
    if (!(o instanceof Map || o instanceof List)) {
      return o instanceof String ? '"' + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"") + '"' : String.valueOf(o);
    }
    StringJoiner items = new StringJoiner(",", o instanceof Map ? "{" : "[", o instanceof Map ? "}" : "]");
    if (o instanceof Map) {
      ((Map<?, ?>) o).forEach((k, v) -> items.add(json(k) + ":" + json(v)));
    } else {
      ((List<?>) o).forEach(item -> items.add(json(item)));
    }
    return items.toString();
  }
}
