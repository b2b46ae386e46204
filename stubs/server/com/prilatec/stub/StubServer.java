// Stand-in for the app's backend, for runs and tests on this machine: a small HTTP server on
// 127.0.0.1 that answers the field-workforce API (OAuth token, session token, my/info, worklogs)
// from the in-memory State seeded by seed.json. Not the real backend.
package com.prilatec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String BAD_CREDENTIALS = "The user credentials were incorrect.";

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;

    private StubServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with state read from seed.json. */
    public static StubServer start(int port) throws IOException {
        State state = State.fromSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, state);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub backend listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- plumbing ----------------------------------------------------------------------------

    /** One answer: HTTP code and JSON body. */
    private record Reply(int code, JsonElement body) {}

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (state) {
                reply = route(ex.getRequestMethod(), path, body, ex);
            }
        } catch (IllegalArgumentException e) { // e.g. a malformed %-escape in a form or query
            reply = new Reply(400, msg("Bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, msg("Internal error: " + e));
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code());
        byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code(), bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Reply route(String method, String path, String body, HttpExchange ex) {
        String key = method + " " + path;
        switch (key) {
            case "POST api/oauth/token": return oauthToken(form(body));
            case "GET api/session/token": return sessionToken();
            case "GET api/my/info": return myInfo(ex);
            case "GET api/worklogs": return listWorklogs(ex, query(ex));
            case "PATCH api/worklogs": return patchWorklog(ex, body);
            default:
                boolean known = Set.of("api/oauth/token", "api/session/token", "api/my/info", "api/worklogs").contains(path);
                return known ? new Reply(405, msg("No route found for \"" + key + "\": Method Not Allowed"))
                             : new Reply(404, msg("No route found for \"" + key + "\""));
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    private static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.addProperty("message", description);
        return o;
    }

    /** The app's {status, message, data} envelope; lists also carry timelog_warning. */
    private static Reply envelope(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            if (data.isJsonArray()) o.addProperty("timelog_warning", "");
            o.add("data", data);
        }
        return new Reply(200, o);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    // ---- endpoints ---------------------------------------------------------------------------

    /** POST api/oauth/token: password and refresh_token grants. */
    private Reply oauthToken(Map<String, String> p) {
        String grant = p.getOrDefault("grant_type", "");
        String uid;
        if (grant.equals("password")) {
            String username = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return new Reply(400, oauthError("invalid_request",
                        "The request is missing a required parameter: " + (username.isEmpty() ? "username" : "password") + "."));
            }
            State.User u = state.userByName(username);
            if (u == null || !u.password().equals(password)) {
                return new Reply(400, oauthError("invalid_grant", BAD_CREDENTIALS));
            }
            uid = u.uid();
        } else if (grant.equals("refresh_token")) {
            uid = state.useRefreshToken(p.get("refresh_token"));
            if (uid == null) return new Reply(401, oauthError("invalid_request", "The refresh token is invalid."));
        } else {
            return new Reply(400, oauthError("unsupported_grant_type",
                    "The authorization grant type is not supported by the authorization server."));
        }
        String[] pair = state.issueTokens(uid);
        JsonObject o = new JsonObject();
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", State.TOKEN_LIFETIME_SECONDS);
        o.addProperty("access_token", pair[0]);
        o.addProperty("refresh_token", pair[1]);
        return new Reply(200, o);
    }

    /** GET api/session/token: a new CSRF token each time. */
    private Reply sessionToken() {
        JsonObject o = new JsonObject();
        o.addProperty("token", state.newCsrfToken());
        return new Reply(200, o);
    }

    /**
     * Checks X-CSRF-Token and "Authorization: Bearer ..."; returns the user, or null after putting
     * the 403 answer into denied[0].
     */
    private State.User authorize(HttpExchange ex, Reply[] denied) {
        String csrf = ex.getRequestHeaders().getFirst("X-CSRF-Token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!state.isCsrfToken(csrf)) {
            denied[0] = new Reply(403, msg("X-CSRF-Token request header is missing or invalid"));
            return null;
        }
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        State.User u = state.userForAccessToken(token);
        if (u == null) denied[0] = new Reply(403, msg("The access token is missing, invalid or expired."));
        return u;
    }

    /** GET api/my/info: the profile of the token's user. */
    private Reply myInfo(HttpExchange ex) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(ex, denied);
        if (u == null) return denied[0];
        return envelope("1", "", u.profile().deepCopy());
    }

    /**
     * GET api/worklogs?type=pending|accepted. An empty list is status "1" with data [], because
     * the callers (GetHistoryApiImple, GetRequestsApiImple) treat any other status as a failure
     * and only run their "empty list" branch inside onSuccess.
     */
    private Reply listWorklogs(HttpExchange ex, Map<String, String> q) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(ex, denied);
        if (u == null) return denied[0];
        String type = q.getOrDefault("type", "");
        Set<String> names = switch (type) {
            case "pending" -> Set.of("Pending");
            case "accepted" -> Set.of("Accepted", "Ongoing");
            default -> null;
        };
        if (names == null) return envelope("0", "Unknown worklog type: \"" + type + "\"", new JsonArray());
        JsonArray list = state.worklogsOf(u.uid(), names);
        return envelope("1", list.size() == 0 ? "No record found" : "", list);
    }

    /** PATCH api/worklogs: accept (PostAccept, accepted "1") or reject (PostRejectRequest, "-1"). */
    private Reply patchWorklog(HttpExchange ex, String body) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(ex, denied);
        if (u == null) return denied[0];
        JsonObject in;
        try {
            in = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        }
        String accepted = str(in, "accepted");
        if (!accepted.equals("1") && !accepted.equals("-1")) {
            return envelope("0", "Unsupported worklog update (accepted=\"" + accepted + "\").", new JsonArray());
        }
        JsonObject w = state.worklog(u.uid(), str(in, "id"));
        String requestId = str(in, "request_id"), worklogId = str(in, "worklog_id");
        if (w == null || (!requestId.isEmpty() && !requestId.equals(str(w, "workorderid")))
                || (!worklogId.isEmpty() && !worklogId.equals(str(w, "worklogid")))) {
            return envelope("0", "No such job request for this user.", new JsonArray());
        }
        if (!str(w, "accepted").equals("0")) {
            return envelope("0", "This job request has already been answered (" + str(w, "worklog_status_name") + ").", new JsonArray());
        }
        String message;
        if (accepted.equals("1")) {
            w.addProperty("accepted", "1");
            w.addProperty("worklog_status_name", "Accepted");
            message = "Job request accepted.";
        } else {
            String reason = str(in, "cancellation_reason");
            if (reason.isEmpty()) return envelope("0", "Please enter a cancellation reason.", new JsonArray());
            w.addProperty("accepted", "-1");
            w.addProperty("worklog_status_name", "Rejected");
            w.addProperty("cancellation_reason", reason);
            message = "Job request rejected.";
        }
        JsonArray data = new JsonArray();
        data.add(State.forApp(w));
        return envelope("1", message, data);
    }
}
