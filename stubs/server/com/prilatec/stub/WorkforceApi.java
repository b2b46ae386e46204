// Stand-in for the app's backend, for runs and tests on this machine: the staff side's login,
// profile and job-request routes of StubServer. Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

class WorkforceApi extends Api {
    private static final String BAD_CREDENTIALS = "The user credentials were incorrect.";

    WorkforceApi(State state) {
        super(state);
    }

    @Override
    Reply route(Request r) {
        if (r.is("POST", "api/oauth/token")) return oauthToken(r.form());
        if (r.is("GET", "api/session/token")) return sessionToken();
        if (r.is("GET", "api/my/info")) return myInfo(r);
        if (r.is("GET", "api/worklogs")) return listWorklogs(r);
        if (r.is("GET", "api/worklogs/pending")) return pendingWorklogs(r);
        if (r.is("PATCH", "api/worklogs")) return patchWorklog(r);
        return null;
    }


    /** POST api/oauth/token: password and refresh_token grants. */
    Reply oauthToken(Map<String, String> p) {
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
    Reply sessionToken() {
        JsonObject o = new JsonObject();
        o.addProperty("token", state.newCsrfToken());
        return new Reply(200, o);
    }

    /** GET api/my/info: the profile of the token's user. */
    Reply myInfo(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        return envelope("1", "", u.profile().deepCopy());
    }

    /**
     * GET api/worklogs?type=pending|accepted. An empty list is status "1" with data [], because
     * the callers (GetHistoryApiImple, GetRequestsApiImple) treat any other status as a failure
     * and only run their "empty list" branch inside onSuccess.
     */
    Reply listWorklogs(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        String type = r.query().getOrDefault("type", "");
        Set<String> names = switch (type) {
            case "pending" -> Set.of("Pending");
            case "accepted" -> Set.of("Accepted", "Ongoing");
            default -> null;
        };
        if (names == null) return envelope("0", "Unknown worklog type: \"" + type + "\"", new JsonArray());
        JsonArray list = state.worklogsOf(u.uid(), names);
        return envelope("1", list.size() == 0 ? "No record found" : "", list);
    }

    /** GET api/worklogs/pending: the accepted and ongoing worklogs, to be kept for working offline. */
    Reply pendingWorklogs(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonArray list = state.worklogsOf(u.uid(), Set.of("Accepted", "Ongoing"));
        return envelope("1", list.size() == 0 ? "No record found" : "", list);
    }

    /**
     * PATCH api/worklogs with PojoStartJob (log_start_date, field_start_lat/long/location): an
     * accepted worklog becomes ongoing and is clocked in.
     */
    Reply startWorklog(State.User u, JsonObject in) {
        JsonObject w = state.worklog(u.uid(), str(in, "id"));
        if (w == null || !str(in, "request_id").equals(str(w, "workorderid")) || !str(in, "worklog_id").equals(str(w, "worklogid"))) {
            return envelope("0", "No such job for this user.", new JsonArray());
        }
        if (!str(w, "worklog_status_name").equals("Accepted")) {
            return envelope("0", "Only an accepted job can be started (this one is " + str(w, "worklog_status_name") + ").", new JsonArray());
        }
        String date = str(in, "log_start_date");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return envelope("0", "log_start_date must be yyyy-MM-dd HH:mm:ss.", new JsonArray());
        }
        w.addProperty("worklog_status_name", "Ongoing");
        w.addProperty("clock_in", date.substring(11, 16));
        w.addProperty("log_start_date_display", date);
        for (String k : new String[] {"field_start_lat", "field_start_long", "field_start_location"}) w.addProperty("_" + k, str(in, k));
        JsonArray data = new JsonArray();
        data.add(State.forApp(w));
        return envelope("1", "Job started.", data);
    }

    /** PATCH api/worklogs: accept (PostAccept, accepted "1") or reject (PostRejectRequest, "-1"). */
    Reply patchWorklog(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonObject in = r.json();
        if (in == null) return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        if (in.has("log_start_date")) return startWorklog(u, in);
        String accepted = str(in, "accepted");
        if (!accepted.equals("1") && !accepted.equals("-1")) return null;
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
