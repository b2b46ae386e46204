// Stand-in for the app's backend, for runs and tests on this machine: the staff side's login,
// profile and job-request routes of StubServer, with starting and completing a job. Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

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
        if (r.is("PATCH", "api/worklogs/transmission")) return completeTransmission(r);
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
        if (r.query().containsKey("single_worklog_id")) return null; // ApprovalApi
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
        if (in.has("submitted_for_approval")) return completeWorklog(u, in);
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

    static final List<String> ROUTES = List.of("email", "backoffice", "submit_for_signature");

    /** The user's ongoing worklog that the body's id, request_id and worklog_id name, else the refusal in refused[0]. */
    JsonObject ongoing(State.User u, JsonObject in, Reply[] refused) {
        JsonObject w = state.worklog(u.uid(), str(in, "id"));
        if (w == null || !str(in, "request_id").equals(str(w, "workorderid")) || !str(in, "worklog_id").equals(str(w, "worklogid"))) {
            refused[0] = envelope("0", "No such job for this user.", new JsonArray());
        } else if (!str(w, "worklog_status_name").equals("Ongoing")) {
            refused[0] = envelope("0", "Only an ongoing job can be completed (this one is " + str(w, "worklog_status_name") + ").", new JsonArray());
        } else {
            return w;
        }
        return null;
    }

    /** Epoch millis as the app's New York wall-clock "yyyy-MM-dd HH:mm:ss", or null when not a number. */
    static String newYork(String millis) {
        if (!millis.matches("\\d{10,13}")) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return f.format(new Date(Long.parseLong(millis)));
    }

    static long millis(String newYork) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        try {
            return f.parse(newYork).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Marks w completed from start to finish (New York wall-clock) and keeps the body's other fields as internal keys. */
    static Reply complete(JsonObject w, JsonObject in, String start, String finish) {
        w.addProperty("worklog_status_name", "Job Completed");
        w.addProperty("accepted", "2");
        w.addProperty("log_start_date_display", start);
        w.addProperty("log_finish_date_display", finish);
        w.addProperty("clock_in", start.substring(11, 16));
        w.addProperty("clock_out", finish.substring(11, 16));
        long minutes = (millis(finish) - millis(start)) / 60000;
        w.addProperty("log_hours_display", String.format("%d:%02d", minutes / 60, minutes % 60));
        for (String k : in.keySet()) if (!w.has(k)) w.addProperty("_" + k, str(in, k));
        JsonArray data = new JsonArray();
        data.add(State.forApp(w));
        return envelope("1", "Job completed.", data);
    }

    /**
     * PATCH api/worklogs with PostSignatureComplete (submitted_for_approval "2", option "sign", the
     * uploaded field_signature fid, signed_off_by) or PostCompleteJob ("1", a route): the ongoing
     * worklog becomes completed with the worker's start and end times (epoch millis) and break.
     */
    Reply completeWorklog(State.User u, JsonObject in) {
        Reply[] refused = new Reply[1];
        JsonObject w = ongoing(u, in, refused);
        if (w == null) return refused[0];
        String kind = str(in, "submitted_for_approval"), option = str(in, "submitted_for_approval_option");
        if (kind.equals("2")) {
            JsonObject file = state.files().get(str(in, "field_signature"));
            if (!option.equals("sign") || file == null || !str(file, "field").equals("field_signature")) {
                return envelope("0", "The signature is not an uploaded field_signature file.", new JsonArray());
            }
            if (str(in, "signed_off_by").isEmpty()) return envelope("0", "Please enter signed by.", new JsonArray());
        } else if (!kind.equals("1") || !ROUTES.contains(option)) {
            return envelope("0", "Unknown completion route: \"" + option + "\".", new JsonArray());
        } else if (option.equals("email") && str(w, "supervisor_email").isEmpty()) {
            return envelope("0", "This job has no supervisor email.", new JsonArray());
        } else if (option.equals("submit_for_signature") && !str(w, "submitted_by_app").equals("1")) {
            return envelope("0", "This job cannot be submitted for signature.", new JsonArray());
        }
        String start = newYork(str(in, "worklog_starttime")), end = newYork(str(in, "worklog_endtime"));
        if (start == null || end == null) return envelope("0", "worklog_starttime and worklog_endtime must be epoch milliseconds.", new JsonArray());
        if (millis(end) <= millis(start)) return envelope("0", "End time must be greater Start Time", new JsonArray());
        w.addProperty("submitted_for_approval", kind);
        w.addProperty("take_backoffice_approval", str(in, "take_backoffice_approval"));
        w.addProperty("break_time", str(in, "break_time").equals("1") ? "Yes" : "No");
        return complete(w, in, start, end);
    }

    /**
     * PATCH api/worklogs/transmission?request_id&date with PostApproval (finish now) or PostWarning
     * (finish with the worker's reason for the admin). An approval whose time overlaps another
     * completed worklog of the worker is not taken: it answers a timelog_warning instead.
     */
    Reply completeTransmission(Request r) {
        JsonObject in = r.json();
        if (in == null || !(in.has("patch") || in.has("notify_admin_message"))) return null;
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonObject w = ongoing(u, in, denied);
        if (w == null) return denied[0];
        String date = str(w, "starttime_formatted").split(",")[0].replace("-", "");
        if (!str(w, "transmission_job").equals("1") || !str(w, "workorderid").equals(r.query().get("request_id"))
                || !date.equals(r.query().get("date"))) {
            return envelope("0", "Not a transmission job of this request and date.", new JsonArray());
        }
        String start = str(w, "log_start_date_display");
        if (in.has("notify_admin_message")) {
            String finish = newYork(str(in, "notify_admin_finish_time"));
            if (str(in, "notify_admin_message").isEmpty() || finish == null) {
                return envelope("0", "A reason and the finish time are required.", new JsonArray());
            }
            return complete(w, in, start, finish);
        }
        String finish = str(in, "log_finish_date");
        if (millis(finish) <= millis(start)) return envelope("0", "log_finish_date must be after the start.", new JsonArray());
        for (JsonObject o : state.worklogs()) {
            if (o != w && u.uid().equals(str(o, "_uid")) && str(o, "worklog_status_name").equals("Job Completed")
                    && millis(str(o, "log_start_date_display")) < millis(finish) && millis(start) < millis(str(o, "log_finish_date_display"))) {
                Reply warn = envelope("1", "", new JsonArray());
                ((JsonObject) warn.body()).addProperty("timelog_warning", "This time log overlaps " + str(o, "id_display")
                        + " (" + str(o, "log_start_date_display") + " to " + str(o, "log_finish_date_display") + "). Please tell the office why.");
                return warn;
            }
        }
        w.addProperty("submitted_for_approval", str(w, "transmission_job_take_approval"));
        return complete(w, in, start, finish);
    }
}
