// Stand-in for the app's backend, for runs and tests on this machine: what every module of
// StubServer shares (the request, the answer, the app's envelope, the token check). Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A group of routes; {@link #route} answers null for a request that is not its own. */
abstract class Api {
    protected final State state;

    Api(State state) {
        this.state = state;
    }

    abstract Reply route(Request r);

    /** One answer: HTTP code and JSON body. */
    record Reply(int code, JsonElement body) {}

    /** One request; the path has no leading or trailing slash and no doubled ones; raw is the body's bytes. */
    record Request(String method, String path, String body, byte[] raw, HttpExchange ex) {
        boolean is(String method, String path) {
            return this.method.equals(method) && this.path.equals(path);
        }

        Map<String, String> query() {
            return Api.form(ex.getRequestURI().getRawQuery());
        }

        Map<String, String> form() {
            return Api.form(body);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object, or null when it is not one. */
        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                return null;
            }
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    static JsonObject oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.addProperty("message", description);
        return o;
    }

    /** The app's {status, message, data} envelope; lists also carry timelog_warning. */
    static Reply envelope(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            if (data.isJsonArray()) o.addProperty("timelog_warning", "");
            o.add("data", data);
        }
        return new Reply(200, o);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /**
     * Checks X-CSRF-Token and "Authorization: Bearer ..."; returns the user, or null after putting
     * the 403 answer into denied[0].
     */
    State.User authorize(Request r, Reply[] denied) {
        String csrf = r.header("X-CSRF-Token");
        String auth = r.header("Authorization");
        if (!state.isCsrfToken(csrf)) {
            denied[0] = new Reply(403, msg("X-CSRF-Token request header is missing or invalid"));
            return null;
        }
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        State.User u = state.userForAccessToken(token);
        if (u == null) denied[0] = new Reply(403, msg("The access token is missing, invalid or expired."));
        return u;
    }
}
