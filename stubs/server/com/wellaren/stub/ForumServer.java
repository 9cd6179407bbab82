// Stand-in for the outside servers that can't be had here, the forum site and the app's account
// API: one small HTTP server with JSON on a free port of this machine, answering from
// stubs/server/forum-data.json (users, topics and their posts, who is online). Not part of the app:
// the tests and the README's start command run it and point the app's URL settings at it.
package com.wellaren.stub;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ForumServer {
    private final JSONObject data;
    private final JSONArray users;
    private final JSONArray topics;
    /** Session cookie to [user name, token]. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final HttpServer http;

    /** A refused request: the HTTP status and the message sent back. */
    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ForumServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/forum-data.json")),
                StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        topics = data.getJSONArray("topics");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port and points the app's FORUM_URL and ACCOUNT_API_URL at it. */
    public static ForumServer start(Context app) throws IOException, JSONException {
        ForumServer server = new ForumServer();
        String url = "http://" + server.http.getAddress().getHostString() + ":" + server.http.getAddress().getPort();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("FORUM_URL", url + "/forum/")
                .putString("ACCOUNT_API_URL", url + "/account/")
                .commit();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            JSONObject body = null;
            if (exchange.getRequestMethod().equals("POST")) {
                body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            }
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
            }
            answer = answer(exchange, exchange.getRequestURI().getPath(), body, query);
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = failure(refusal.getMessage());
        } catch (JSONException ex) {
            status = 400;
            answer = failure("Bad request: " + ex.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(HttpExchange exchange, String path, JSONObject body, Map<String, String> query)
            throws Refusal, JSONException {
        switch (path) {
            case "/forum/info":
                return success(new JSONObject(data.getJSONObject("forum").toString()));
            case "/forum/login": {
                JSONObject user = user(body.optString("username", null), null);
                if (user == null || !user.getString("password").equals(body.optString("password"))) {
                    throw new Refusal(401, "Wrong username or password");
                }
                String cookie = UUID.randomUUID().toString();
                String token = UUID.randomUUID().toString();
                sessions.put(cookie, new String[]{user.getString("name"), token});
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + cookie + "; Path=/forum; HttpOnly");
                return success(new JSONObject()).put("token", token);
            }
            case "/forum/account": {
                JSONObject user = user(signedIn(exchange), null);
                if (user == null) {
                    throw new Refusal(401, "Not signed in");
                }
                return success(new JSONObject()).put("user", new JSONObject().put("id", user.getString("id"))
                        .put("name", user.getString("name")).put("avatarUrl", user.getString("avatarUrl")));
            }
            case "/forum/profile":
                return success(new JSONObject()).put("profile", profile(knownUser(query)));
            case "/forum/statistics":
                return success(new JSONObject()).put("statistics", statistics());
            case "/forum/topics":
                return success(new JSONObject()).put("topics",
                        topics(knownUser(query).getString("name"), "StartedBy".equals(query.get("mode"))));
            case "/forum/signup":
                return signUp(body.optString("username"), body.optString("password"), body.optString("email", null));
            case "/forum/help":
                for (int i = 0; i < users.length(); i++) {
                    if (users.getJSONObject(i).getString("email").equalsIgnoreCase(body.optString("email"))) {
                        return success(new JSONObject());
                    }
                }
                throw new Refusal(404, "No account has this email");
            case "/account/login":
                return accountLogin(body.optString("idToken"));
            default:
                throw new Refusal(404, "Not found: " + path);
        }
    }

    /** The name of the user whose cookie and token the request carries, or null. */
    private String signedIn(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String[] session = cookie == null ? null : sessions.get(cookie.replaceFirst("^session=", ""));
        if (session == null || !session[1].equals(exchange.getRequestHeaders().getFirst("X-Token"))) {
            return null;
        }
        return session[0];
    }

    /** The user of this name or this id, or null. */
    private JSONObject user(String name, String id) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("name").equalsIgnoreCase(String.valueOf(name)) || user.getString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject knownUser(Map<String, String> query) throws Refusal, JSONException {
        JSONObject user = user(query.get("name"), query.get("id"));
        if (user == null) {
            throw new Refusal(404, "Unknown user");
        }
        return user;
    }

    /** Members online: those that the data lists and those signed in here. */
    private Set<String> online() throws JSONException {
        Set<String> online = new HashSet<>();
        JSONArray listed = data.getJSONArray("online");
        for (int i = 0; i < listed.length(); i++) {
            online.add(listed.getString(i));
        }
        for (String[] session : sessions.values()) {
            online.add(session[0]);
        }
        return online;
    }

    /** How often value stands in the array from index from on. */
    private static int count(JSONArray array, String value, int from) throws JSONException {
        int count = 0;
        for (int i = from; i < array.length(); i++) {
            count += array.getString(i).equals(value) ? 1 : 0;
        }
        return count;
    }

    private int postCount(String name) throws JSONException {
        int count = 0;
        for (int i = 0; i < topics.length(); i++) {
            count += count(topics.getJSONObject(i).getJSONArray("posts"), name, 0);
        }
        return count;
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        String name = user.getString("name");
        int followers = 0;
        for (int i = 0; i < users.length(); i++) {
            followers += count(users.getJSONObject(i).getJSONArray("following"), name, 0);
        }
        return new JSONObject().put("userName", name).put("avatarUrl", user.getString("avatarUrl"))
                .put("online", online().contains(name))
                .put("lastActivity", user.getLong("lastActivity"))
                .put("registerDate", user.getLong("registered"))
                .put("postCount", postCount(name))
                .put("followingCount", user.getJSONArray("following").length())
                .put("followerCount", followers)
                .put("customFields", user.getJSONArray("fields"));
    }

    private JSONObject statistics() throws JSONException {
        int posts = 0;
        for (int i = 0; i < topics.length(); i++) {
            posts += topics.getJSONObject(i).getJSONArray("posts").length();
        }
        int active = 0;
        for (int i = 0; i < users.length(); i++) {
            active += postCount(users.getJSONObject(i).getString("name")) > 0 ? 1 : 0;
        }
        return new JSONObject().put("totalThreads", topics.length()).put("totalPosts", posts)
                .put("totalMembers", users.length()).put("activeMembers", active)
                .put("totalOnline", online().size()).put("guestOnline", data.getJSONArray("guests").length());
    }

    /** The titles of the topics that the user started, or replied to. */
    private JSONArray topics(String name, boolean startedBy) throws JSONException {
        JSONArray titles = new JSONArray();
        for (int i = 0; i < topics.length(); i++) {
            JSONArray posts = topics.getJSONObject(i).getJSONArray("posts");
            if (startedBy ? posts.getString(0).equals(name) : count(posts, name, 1) > 0) {
                titles.put(topics.getJSONObject(i).getString("title"));
            }
        }
        return titles;
    }

    private JSONObject signUp(String name, String password, String email) throws Refusal, JSONException {
        if (!"1".equals(data.getJSONObject("forum").getString("signUpEnabled"))) {
            throw new Refusal(403, "Sign-up is closed");
        }
        if (name.isEmpty() || password.isEmpty()) {
            throw new Refusal(400, "A username and a password are needed");
        }
        if (user(name, null) != null) {
            throw new Refusal(409, "The username " + name + " is taken");
        }
        long now = System.currentTimeMillis();
        users.put(new JSONObject().put("id", String.valueOf(users.length() + 1)).put("name", name)
                .put("password", password).put("email", email == null ? "" : email).put("avatarUrl", "")
                .put("registered", now).put("lastActivity", now)
                .put("following", new JSONArray()).put("fields", new JSONArray()));
        return success(new JSONObject());
    }

    /** The account API: a token "account|scope" of a member's email signs that member in. */
    private JSONObject accountLogin(String idToken) throws JSONException {
        String account = idToken.contains("|") ? idToken.substring(0, idToken.indexOf('|')) : "";
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(account)) {
                return new JSONObject().put("status", "SUCCESS").put("userId", users.getJSONObject(i).getString("id"));
            }
        }
        return new JSONObject().put("status", "UNKNOWN_ACCOUNT");
    }

    private static JSONObject success(JSONObject answer) throws JSONException {
        return answer.put("success", true);
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
