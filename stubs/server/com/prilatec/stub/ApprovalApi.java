// Stand-in for the app's backend, for runs and tests on this machine: the approval routes of
// StubServer for transmission jobs (one job, the crew's worklogs of a day, their approval). Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ApprovalApi extends Api {
    ApprovalApi(State state) {
        super(state);
    }

    @Override
    Reply route(Request r) {
        if (r.is("GET", "api/worklogs") && r.query().containsKey("single_worklog_id")) return singleJob(r);
        if (r.is("GET", "api/worklogs/transmission")) return transmissionWorklogs(r);
        if (r.is("PATCH", "api/worklogs/transmission")) return approve(r);
        return null;
    }

    /** GET api/worklogs?single_worklog_id=: the user's worklog with that worklogid, as PojoRequests.data[0]. */
    Reply singleJob(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonArray data = new JsonArray();
        for (JsonObject w : state.worklogs()) {
            if (u.uid().equals(str(w, "_uid")) && str(w, "worklogid").equals(r.query().get("single_worklog_id"))) data.add(State.forApp(w));
        }
        return envelope("1", data.size() == 0 ? "No record found" : "", data);
    }

    /** The completed worklogs of a transmission request on a date (yyyyMMdd), everyone's. */
    List<JsonObject> crew(String requestId, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : state.worklogs()) {
            if (str(w, "transmission_job").equals("1") && str(w, "workorderid").equals(requestId)
                    && str(w, "starttime_formatted").split(",")[0].replace("-", "").equals(date)
                    && str(w, "worklog_status_name").equals("Job Completed")) out.add(w);
        }
        return out;
    }

    /** GET api/worklogs/transmission?request_id&date: PojoApprovalUSer.data, one Data per completed worklog. */
    Reply transmissionWorklogs(Request r) {
        Reply[] denied = new Reply[1];
        if (authorize(r, denied) == null) return denied[0];
        JsonArray data = new JsonArray();
        for (JsonObject w : crew(r.query().get("request_id"), r.query().get("date"))) {
            JsonObject d = new JsonObject();
            for (String k : new String[] {"id", "worklogid", "worklog_assigned", "break_time"}) d.addProperty(k, str(w, k));
            d.addProperty("ownerid", str(w, "_uid"));
            String start = str(w, "log_start_date_display"), end = str(w, "log_finish_date_display");
            d.addProperty("starttime", WorkforceApi.millis(start) / 1000);
            d.addProperty("endtime", WorkforceApi.millis(end) / 1000);
            d.addProperty("starttime_formatted", start.replace(" ", ","));
            d.addProperty("endtime_formatted", end.replace(" ", ","));
            data.add(d);
        }
        return envelope("1", data.size() == 0 ? "No record found" : "", data);
    }

    /** True when fid names an uploaded field_signature file. */
    boolean signature(String fid) {
        JsonObject file = state.files().get(fid);
        return file != null && str(file, "field").equals("field_signature");
    }

    /**
     * PATCH api/worklogs/transmission?request_id&date with PostSubmitApprovalSign ("2", "sign", the
     * signer's field_signature fid) or PostSubmitApproval ("1", a route): each of field_worklogs,
     * all completed worklogs of that request and day, is approved with its times (epoch millis).
     */
    Reply approve(Request r) {
        JsonObject in = r.json();
        if (in == null || !in.has("field_worklogs")) return null;
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        JsonObject job = state.worklog(u.uid(), str(in, "id"));
        if (job == null || !str(job, "workorderid").equals(r.query().get("request_id")) || !str(in, "request_id").equals(str(job, "workorderid"))) {
            return envelope("0", "No such job for this user.", new JsonArray());
        }
        String kind = str(in, "submitted_for_approval"), option = str(in, "submitted_for_approval_option");
        String checked = str(in, "checkedby_sign");
        if (kind.equals("2")) {
            if (!option.equals("sign") || !signature(str(in, "field_signature"))) {
                return envelope("0", "The signature is not an uploaded field_signature file.", new JsonArray());
            }
            if (str(in, "signed_off_by").isEmpty()) return envelope("0", "Please enter signed by.", new JsonArray());
        } else if (!kind.equals("1") || !WorkforceApi.ROUTES.contains(option)) {
            return envelope("0", "Unknown approval route: \"" + option + "\".", new JsonArray());
        }
        if (!checked.isEmpty() && (!signature(checked) || str(in, "checkedby_name").isEmpty())) {
            return envelope("0", "The checked-by signature needs an uploaded file and a name.", new JsonArray());
        }
        List<JsonObject> crew = crew(r.query().get("request_id"), r.query().get("date"));
        JsonArray logs = in.getAsJsonArray("field_worklogs");
        if (logs.size() != crew.size()) return envelope("0", "Every worklog of the day must be approved together.", new JsonArray());
        JsonArray data = new JsonArray();
        for (JsonElement e : logs) {
            JsonObject f = e.getAsJsonObject(), w = null;
            for (JsonObject c : crew) if (str(c, "id").equals(str(f, "id")) && str(c, "worklogid").equals(str(f, "worklog_id"))) w = c;
            String start = WorkforceApi.newYork(str(f, "field_start")), end = WorkforceApi.newYork(str(f, "field_end"));
            if (w == null || str(w, "_approved").equals("1")) return envelope("0", "Worklog " + str(f, "id") + " cannot be approved.", new JsonArray());
            if (start == null || end == null || WorkforceApi.millis(end) <= WorkforceApi.millis(start)) {
                return envelope("0", "End time must be greater Start Time", new JsonArray());
            }
            w.addProperty("_approved", "1");
            w.addProperty("_approved_start", start);
            w.addProperty("_approved_end", end);
            for (String k : new String[] {"submitted_for_approval_option", "field_signature", "signed_off_by", "checkedby_sign", "checkedby_name", "log_finish_time"}) {
                w.addProperty("_" + k, str(in, k));
            }
            data.add(State.forApp(w));
        }
        return envelope("1", "Worklogs approved.", data);
    }
}
