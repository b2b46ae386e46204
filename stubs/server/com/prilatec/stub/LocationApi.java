// Stand-in for the app's backend, for runs and tests on this machine: the staff position routes
// of StubServer (location log of a refused job start, live tracking). Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationApi extends Api {
    /** POST api/location/log bodies (PostLocation) with the sender's "_uid". */
    private final List<JsonObject> locationLogs = new ArrayList<>();
    /** The last PATCH api/user/track/{uid} body (PatchProviderLocation) per uid. */
    private final Map<String, JsonObject> positions = new HashMap<>();

    LocationApi(State state) {
        super(state);
    }

    @Override
    Reply route(Request r) {
        if (r.is("POST", "api/location/log")) return locationLog(r);
        if (r.method().equals("PATCH") && r.path().startsWith("api/user/track/")) return track(r, r.path().substring(15));
        return null;
    }

    public List<JsonObject> locationLogs() {
        synchronized (state) {
            return new ArrayList<>(locationLogs);
        }
    }

    public JsonObject position(String uid) {
        synchronized (state) {
            return positions.get(uid);
        }
    }

    /** POST api/location/log: a worker tried to start one of their jobs too far from its address. */
    Reply locationLog(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonObject in = r.json();
        if (in == null) return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        boolean own = false;
        for (JsonObject w : state.worklogs()) own |= str(w, "_uid").equals(u.uid()) && str(w, "worklogid").equals(str(in, "worklog_id"));
        if (!own) return envelope("0", "No such worklog for this user.", new JsonArray());
        if (!isNumber(str(in, "distance")) || !isNumber(str(in, "allowed_distance"))) {
            return envelope("0", "distance and allowed_distance must be numbers.", new JsonArray());
        }
        in.addProperty("_uid", u.uid());
        locationLogs.add(in);
        return envelope("1", "Location logged.", new JsonArray());
    }

    /** PATCH api/user/track/{uid}: the worker's current position; only their own uid. */
    Reply track(Request r, String uid) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        if (!u.uid().equals(uid)) return new Reply(403, msg("You may only send your own position."));
        JsonObject in = r.json();
        if (in == null) return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        if (!isNumber(str(in, "current_lat")) || !isNumber(str(in, "current_long"))) {
            return envelope("0", "current_lat and current_long must be numbers.", new JsonArray());
        }
        positions.put(uid, in);
        return envelope("1", "Position stored.", new JsonArray());
    }

    static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
