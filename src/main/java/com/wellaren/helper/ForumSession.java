/*
 * Talks to the forum over JSON. Each request goes through call, which opens a connection to the
 * FORUM_URL setting plus a path and has JsonHttp send the body and parse the answer. signIn keeps
 * the session cookie and token, which open then adds to every later request, so calls tied to an
 * account need a successful signIn first. Answers become ServiceResults through result. The
 * ForumAccount objects, one per module, cache what loadForumInfo, loadAccount and getStatistics
 * read, and each request is the same for every module id.
 */
package com.wellaren.helper;

import com.al.quran.english.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumConstants;
import com.wellaren.model.ForumStatistic;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumProfile;
import com.wellaren.model.forum.ForumStatisticsData;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session with the forum at the URL of the FORUM_URL setting, and the forum accounts it fills.
 * Requests block: call them off the main thread. A refusal comes back as a ServiceResult with
 * success false and the forum's message.
 */
public final class ForumSession {
    /**
     * success and message are copied from the answer's "success" and "message" keys; data is
     * filled only on success.
     */
    public static final class ServiceResult<T> {
        public boolean success;
        public String message;
        public T data;
    }

    /** The session cookie and token of the signed-in user; both null when signed out. */
    public String cookie;
    /**
     * Set together with cookie in signIn; open sends it only when cookie is not null.
     */
    public String token;

    private final ApplicationContext appContext;
    /**
     * Holds one account per module id, created on first request and never removed; access goes
     * through getForumAccount's lock.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<>();

    public ForumSession(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    /**
     * The get and put run under the instance lock, so two tasks asking for a new id get the same
     * account.
     */
    public synchronized ForumAccount getForumAccount(long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    /**
     * Only the cookie is checked; the forum itself is not asked, unlike in fetchAccount.
     */
    public boolean isSignedIn() {
        return cookie != null;
    }

    public void loadForumInfo(long moduleId) throws IOException, JSONException {
        JSONObject answer = call("info", null);
        ForumAccount.ForumInfo info = new ForumAccount.ForumInfo();
        // Each flag is kept as the forum's string, or null when absent, and the new info replaces
        // any earlier one.
        info.signUpEnabled = answer.optString("signUpEnabled", null);
        info.guestPeopleAllowed = answer.optString("guestPeopleAllowed", null);
        info.guestSearchAllowed = answer.optString("guestSearchAllowed", null);
        info.messagesEnabled = answer.optString("messagesEnabled", null);
        info.conversationsEnabled = answer.optString("conversationsEnabled", null);
        info.restricted = answer.optString("restricted", null);
        getForumAccount(moduleId).forumInfo = info;
    }

    /** Signs in; on success keeps the session's cookie and token. */
    public ServiceResult<Void> signIn(String username, String password) throws IOException, JSONException {
        // The connection is kept so its Set-Cookie header can be read after the answer.
        HttpURLConnection connection = open("login");
        JSONObject answer = JsonHttp.send(connection,
                new JSONObject().put("username", username).put("password", password));
        ServiceResult<Void> result = result(answer);
        if (result.success) {
            // Only the first name=value pair is kept, so "sid=abc; Path=/; HttpOnly" becomes
            // "sid=abc", the form a Cookie request header takes.
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
            token = answer.getString("token");
        }
        return result;
    }

    /** Loads the signed-in user into the account; null when the forum sees no one signed in. */
    public void loadAccount(long moduleId) throws IOException, JSONException {
        JSONObject answer = call("account", null);
        ForumAccount.ForumUser user = null;
        // Any answer without success true stores a null user, replacing the previous one.
        if (answer.optBoolean("success")) {
            JSONObject json = answer.getJSONObject("user");
            user = new ForumAccount.ForumUser();
            user.id = json.getString("id");
            user.name = json.getString("name");
            user.avatarUrl = json.optString("avatarUrl", null);
        }
        getForumAccount(moduleId).user = user;
    }

    /**
     * Whether the forum still sees this session signed in, false when it can't be asked; the
     * account is left as it is.
     */
    public boolean fetchAccount(long moduleId) {
        try {
            // Uses the stored cookie like any other call; a missing success key reads as false.
            return call("account", null).optBoolean("success");
        } catch (IOException | JSONException ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    /** The profile of the user with this name or id. */
    public ServiceResult<ForumProfile> getUserProfile(long moduleId, String userName, String userId)
            throws IOException, JSONException {
        // A null name or id is left out of the query, so id "7" alone gives profile?id=7.
        JSONObject answer = call("profile" + query("name", userName, "id", userId), null);
        ServiceResult<ForumProfile> result = result(answer);
        if (result.success) {
            JSONObject json = answer.getJSONObject("profile");
            ForumProfile profile = new ForumProfile();
            profile.userName = json.optString("userName", null);
            profile.avatarUrl = json.optString("avatarUrl", null);
            // opt gives null for an absent key, so these boxed fields stay null rather than false
            // or zero.
            profile.online = (Boolean) json.opt("online");
            // Dates arrive as epoch milliseconds.
            profile.lastActivity = date(json, "lastActivity");
            profile.registerDate = date(json, "registerDate");
            profile.postCount = (Integer) json.opt("postCount");
            profile.followingCount = (Integer) json.opt("followingCount");
            profile.followerCount = (Integer) json.opt("followerCount");
            // An absent customFields leaves the list null, while an empty array gives an empty
            // list; a missing label or value reads as an empty string.
            JSONArray fields = json.optJSONArray("customFields");
            if (fields != null) {
                profile.customFields = new ArrayList<>();
                for (int i = 0; i < fields.length(); i++) {
                    ForumStatistic field = new ForumStatistic();
                    field.label = fields.getJSONObject(i).optString("label");
                    field.value = fields.getJSONObject(i).optString("value");
                    profile.customFields.add(field);
                }
            }
            result.data = profile;
        }
        return result;
    }

    /** Drops the account's statistics until the next getStatistics keeps the forum's answer. */
    public void resetStatistics(long moduleId) {
        // Only drops the cached copy; no request is made.
        getForumAccount(moduleId).statistics = null;
    }

    /** Asks the forum for its statistics on every call and keeps the answer on the account. */
    public ServiceResult<ForumStatisticsData> getStatistics(long moduleId) throws IOException, JSONException {
        ForumAccount account = getForumAccount(moduleId);
        JSONObject answer = call("statistics", null);
        // On a refusal the answer carries no data, and the cached statistics are left as they
        // were.
        if (!answer.optBoolean("success")) {
            return result(answer);
        }
        JSONObject json = answer.getJSONObject("statistics");
        ForumStatisticsData statistics = new ForumStatisticsData();
        statistics.totalThreads = (Integer) json.opt("totalThreads");
        statistics.totalPosts = (Integer) json.opt("totalPosts");
        statistics.totalMembers = (Integer) json.opt("totalMembers");
        statistics.activeMembers = (Integer) json.opt("activeMembers");
        statistics.totalOnline = (Integer) json.opt("totalOnline");
        statistics.guestOnline = (Integer) json.opt("guestOnline");
        // The result shares this object with the account, so a caller that changes it changes the
        // cache.
        account.statistics = statistics;
        ServiceResult<ForumStatisticsData> result = new ServiceResult<>();
        result.success = true;
        result.data = account.statistics;
        return result;
    }

    /** The titles of the topics that the user with this name or id started or replied to. */
    public ServiceResult<List<String>> getUserTopics(String userName, String userId,
            ForumConstants.DisplayMode mode) throws IOException, JSONException {
        // mode must not be null, since its name() becomes the mode value; name "x" with StartedBy
        // gives topics?name=x&mode=StartedBy.
        JSONObject answer = call("topics" + query("name", userName, "id", userId, "mode", mode.name()), null);
        ServiceResult<List<String>> result = result(answer);
        if (result.success) {
            JSONArray titles = answer.getJSONArray("topics");
            result.data = new ArrayList<>();
            for (int i = 0; i < titles.length(); i++) {
                result.data.add(titles.getString(i));
            }
        }
        return result;
    }

    /** Creates a forum user; email may be null. */
    public ServiceResult<Void> signUp(String username, String password, String email)
            throws IOException, JSONException {
        // org.json drops a key put with a null value, so a null email is left out of the body.
        return result(call("signup",
                new JSONObject().put("username", username).put("password", password).put("email", email)));
    }

    /** Asks the forum to mail sign-in help to this address. */
    public ServiceResult<Void> requestHelp(String email) throws IOException, JSONException {
        return result(call("help", new JSONObject().put("email", email)));
    }

    private HttpURLConnection open(String path) throws IOException {
        // The setting is read on every request and the path is appended as it is, so the URL must
        // end where a path can follow.
        HttpURLConnection connection = JsonHttp.open(appContext.setting("FORUM_URL", R.string.forum_url) + path);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
            connection.setRequestProperty("X-Token", token);
        }
        return connection;
    }

    private JSONObject call(String path, JSONObject body) throws IOException, JSONException {
        return JsonHttp.send(open(path), body);
    }

    /**
     * A missing success reads as false and a missing message as null; data is left for the caller
     * to fill.
     */
    private static <T> ServiceResult<T> result(JSONObject answer) {
        ServiceResult<T> result = new ServiceResult<>();
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        return result;
    }

    private static Date date(JSONObject json, String key) throws JSONException {
        // An absent key gives null instead of a Date built from a default number.
        return json.has(key) ? new Date(json.getLong(key)) : null;
    }

    /** "?key=value&..." of the pairs whose value is not null. */
    private static String query(String... pairs) throws IOException {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                query.append(query.length() == 0 ? '?' : '&').append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        }
        return query.toString();
    }
}
