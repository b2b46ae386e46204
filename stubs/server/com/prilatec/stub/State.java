// Stand-in for the app's backend, for runs and tests on this machine: the in-memory state of
// StubServer (users, worklogs, uploaded files and the bytes it serves, OAuth and CSRF tokens), seeded from
// seed.json and the images under stubs/server/files/. Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** All methods are synchronized; the server also holds the lock for a whole request. */
public final class State {
    public static final int TOKEN_LIFETIME_SECONDS = 300;

    /** A seeded user: login name, password and the ProfileData JSON sent by api/my/info. */
    public record User(String username, String password, JsonObject profile) {
        public String uid() { return profile.get("uid").getAsString(); }
    }

    private final List<User> users = new ArrayList<>();
    /** Worklogs as RequestsData JSON plus the internal key "_uid" (the assignee). */
    private final List<JsonObject> worklogs = new ArrayList<>();
    private final Map<String, String> accessTokens = new HashMap<>();   // token -> uid
    private final Map<String, Long> accessExpiry = new HashMap<>();     // token -> epoch millis
    private final Map<String, String> refreshTokens = new HashMap<>();  // token -> uid
    private final Set<String> csrfTokens = new HashSet<>();
    /** Files uploaded with POST api/post/file, by fid (ProfileApi stores them, worklog completion reads them). */
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** The bytes served at each path: the placeholder images under stubs/server/files/ and every upload. */
    private final Map<String, byte[]> served = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;

    State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.add(new User(u.get("username").getAsString(), u.get("password").getAsString(),
                    u.getAsJsonObject("profile")));
        }
        for (JsonElement e : seed.getAsJsonArray("worklogs")) worklogs.add(e.getAsJsonObject());
    }

    /** Reads the classpath resource "/seed.json", else the file stubs/server/seed.json. */
    static State fromSeed() throws IOException {
        String text;
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                Path file = Path.of("stubs", "server", "seed.json");
                if (!Files.exists(file)) {
                    throw new IOException("seed.json is neither a classpath resource nor at " + file.toAbsolutePath());
                }
                text = Files.readString(file);
            }
        }
        State state = new State(JsonParser.parseString(text).getAsJsonObject());
        Path root = Path.of("stubs", "server", "files");
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : paths.filter(Files::isRegularFile).toList()) {
                state.serve(root.relativize(p).toString(), Files.readAllBytes(p));
            }
        }
        return state;
    }

    /** A copy of one top-level section of seed.json (a module keeps its own data under its own key), or null. */
    JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null ? null : e.deepCopy();
    }

    public synchronized User userByName(String username) {
        for (User u : users) if (u.username().equals(username)) return u;
        return null;
    }

    /** Deletes the account: its login and every token issued to it stop working. */
    public synchronized void removeUser(User u) {
        users.remove(u);
    }

    public synchronized User userByUid(String uid) {
        for (User u : users) if (u.uid().equals(uid)) return u;
        return null;
    }

    /** Every user (a copy of the list), e.g. to find a mail or the highest uid. */
    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    public synchronized void addUser(User u) {
        users.add(u);
    }

    public synchronized void changePassword(User u, String password) {
        users.set(users.indexOf(u), new User(u.username(), password, u.profile()));
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Issues a fresh access/refresh pair bound to uid; returns {access, refresh}. */
    public synchronized String[] issueTokens(String uid) {
        String access = newToken(), refresh = newToken();
        accessTokens.put(access, uid);
        accessExpiry.put(access, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L);
        refreshTokens.put(refresh, uid);
        return new String[] {access, refresh};
    }

    /** Consumes a refresh token: returns its uid and forgets it, or null if unknown. */
    public synchronized String useRefreshToken(String refresh) {
        return refresh == null ? null : refreshTokens.remove(refresh);
    }

    /** The user an unexpired access token belongs to, or null. */
    public synchronized User userForAccessToken(String access) {
        String uid = access == null ? null : accessTokens.get(access);
        if (uid == null) return null;
        if (accessExpiry.get(access) < System.currentTimeMillis()) {
            accessTokens.remove(access);
            accessExpiry.remove(access);
            return null;
        }
        return userByUid(uid);
    }

    /** For tests: makes every access token issued so far expired (refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
        accessExpiry.clear();
    }

    public synchronized String newCsrfToken() {
        String t = newToken();
        csrfTokens.add(t);
        return t;
    }

    public synchronized boolean isCsrfToken(String t) {
        return t != null && csrfTokens.contains(t);
    }

    /** Serves the bytes at this path (no leading slash), as a GET of it answers. */
    synchronized void serve(String path, byte[] bytes) {
        served.put(path, bytes);
    }

    /** The bytes served at this path, or null. */
    synchronized byte[] servedFile(String path) {
        return served.get(path);
    }

    /** The uploaded files by fid (the live map). */
    public synchronized Map<String, JsonObject> files() {
        return files;
    }

    /** The live worklog object with this id assigned to uid, or null. */
    public synchronized JsonObject worklog(String uid, String id) {
        for (JsonObject w : worklogs) {
            if (w.get("_uid").getAsString().equals(uid) && w.get("id").getAsString().equals(id)) return w;
        }
        return null;
    }

    /** Every worklog (live objects, including "_uid"), for tests. */
    public synchronized List<JsonObject> worklogs() {
        return new ArrayList<>(worklogs);
    }

    /** The user's worklogs whose worklog_status_name is one of names, as JSON for the app. */
    public synchronized JsonArray worklogsOf(String uid, Set<String> names) {
        JsonArray out = new JsonArray();
        for (JsonObject w : worklogs) {
            if (w.get("_uid").getAsString().equals(uid)
                    && names.contains(w.get("worklog_status_name").getAsString())) {
                out.add(forApp(w));
            }
        }
        return out;
    }

    /** A copy without the internal keys (those starting with "_"). */
    public static JsonObject forApp(JsonObject w) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : w.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }
}
