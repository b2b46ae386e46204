// Stand-in for the app's backend, for runs and tests on this machine: the upload of job completions
// made offline (PATCH api/worklogs/pending) of StubServer. Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OfflineApi extends Api {
    /** The completions taken (PostOfflineData bodies), in order. */
    private final List<JsonObject> completions = new ArrayList<>();
    /** Every completion sent, taken or refused, in order. */
    private final List<JsonObject> received = new ArrayList<>();

    OfflineApi(State state) {
        super(state);
    }

    @Override
    Reply route(Request r) {
        if (r.is("PATCH", "api/worklogs/pending")) return complete(r);
        return null;
    }

    public List<JsonObject> completions() {
        synchronized (state) {
            return new ArrayList<>(completions);
        }
    }

    public List<JsonObject> received() {
        synchronized (state) {
            return new ArrayList<>(received);
        }
    }

    /**
     * PATCH api/worklogs/pending with PostOfflineData: an accepted or ongoing job of the worker is
     * completed; a signature must be an uploaded file's id (POST api/post/file), not image data.
     */
    Reply complete(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonObject in = r.json();
        if (in == null) return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        received.add(in);
        JsonObject w = state.worklog(u.uid(), str(in, "id"));
        if (w == null || !str(in, "worklog_id").equals(str(w, "worklogid"))) {
            return envelope("0", "No such job for this user.", new JsonArray());
        }
        String status = str(w, "worklog_status_name");
        if (!status.equals("Accepted") && !status.equals("Ongoing")) {
            return envelope("0", "Only an accepted or ongoing job can be completed (this one is " + status + ").", new JsonArray());
        }
        if (!str(in, "field_signature").matches("\\d*")) {
            return envelope("0", "field_signature must be the id of an uploaded file.", new JsonArray());
        }
        w.addProperty("worklog_status_name", "Completed");
        w.addProperty("log_finish_date_display", str(in, "log_finish_date"));
        completions.add(in);
        JsonArray data = new JsonArray();
        data.add(State.forApp(w));
        return envelope("1", "Job completed.", data);
    }
}
