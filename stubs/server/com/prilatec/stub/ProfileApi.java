// Stand-in for the app's backend, for runs and tests on this machine: the worker-profile routes of
// StubServer (profile update, file upload, terms, account deletion). Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProfileApi extends Api {
    /**
     * Fields a PATCH of api/peoples/{uid} may set, as the app names them: the profile, and the device's
     * push token (UpdateToken) stored on the user.
     */
    private static final List<String> EDITABLE = List.of("field_full_name", "field_mobile_no", "field_bio",
            "field_city", "field_hourly_rate", "field_years_of_experience", "field_occupation", "user_picture",
            "fcm_token", "field_device");

    /** The terms of api/terms (seed key "terms": occupation and job_category lists). */
    private final JsonObject terms;
    /** Uploaded files by fid: field, filename, url; their bytes are served at the url's path. */
    private final Map<String, JsonObject> files = state.files();

    ProfileApi(State state) {
        super(state);
        terms = state.seed("terms").getAsJsonObject();
    }

    @Override
    Reply route(Request r) {
        if (r.is("GET", "api/terms")) return terms(r);
        if (r.is("POST", "api/post/file")) return postFile(r);
        if (r.is("POST", "api/delete/me")) return deleteMe(r);
        if (r.method().equals("PATCH") && r.path().startsWith("api/peoples/")) return patchPeople(r);
        return null;
    }

    /** GET api/terms: PojoGetTerms, whose status is the number 200. */
    Reply terms(Request r) {
        Reply[] denied = new Reply[1];
        if (authorize(r, denied) == null) return denied[0];
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("message", "");
        o.add("data", terms.deepCopy());
        return new Reply(200, o);
    }

    /**
     * POST api/post/file: multipart with a text part "field" (the entity field the file is for) and a
     * part "file" with a filename; the app sends the CSRF token only. Answers the new fid and its url.
     */
    Reply postFile(Request r) {
        if (!state.isCsrfToken(r.header("X-CSRF-Token"))) {
            return new Reply(403, msg("X-CSRF-Token request header is missing or invalid"));
        }
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return new Reply(415, msg("The upload must be multipart/form-data."));
        String field = null, filename = null, content = null;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        for (String part : new String(r.raw(), StandardCharsets.ISO_8859_1).split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4).replaceFirst("\r\n$", "");
            String name = attribute(headers, "name");
            if ("field".equals(name)) field = value.trim();
            if ("file".equals(name)) {
                filename = attribute(headers, "filename");
                content = value;
            }
        }
        if (field == null || field.isEmpty()) return new Reply(422, msg("The \"field\" part is missing."));
        if (filename == null || filename.isEmpty()) return new Reply(422, msg("No file was uploaded."));
        String fid = String.valueOf(1000 + files.size() + 1);
        JsonObject f = new JsonObject();
        f.addProperty("field", field);
        f.addProperty("filename", filename);
        f.addProperty("url", "https://access.shiftdesk.example/sites/default/files/" + fid + "-" + filename);
        files.put(fid, f);
        state.serve("sites/default/files/" + fid + "-" + filename, content.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject o = new JsonObject();
        o.addProperty("fid", fid);
        o.addProperty("url", str(f, "url"));
        return new Reply(201, o);
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /**
     * PATCH api/peoples/{uid}: the user's own profile fields (PojoEditProfileRequest,
     * PojoUpdateProfileRequest) or push token (UpdateToken). field_occupation is an occupation id;
     * user_picture is an uploaded fid or the current picture. A body with none of these fields is not this module's.
     */
    Reply patchPeople(Request r) {
        JsonObject in = r.json();
        if (in == null || EDITABLE.stream().noneMatch(in::has)) return null;
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        if (!r.path().equals("api/peoples/" + u.uid())) {
            return new Reply(403, msg("You are not authorized to update this user."));
        }
        JsonObject p = u.profile().deepCopy();
        List<String> errors = new ArrayList<>();
        for (String key : EDITABLE) {
            if (!in.has(key)) continue;
            String value = str(in, key);
            if (key.equals("field_occupation")) {
                String name = occupationName(value);
                if (name == null) errors.add("Unknown occupation: \"" + value + "\".");
                p.addProperty("field_occupation_id", value);
                p.addProperty(key, name);
            } else if (key.equals("user_picture") && !value.equals(str(p, key))) {
                JsonObject f = files.get(value);
                if (f == null) errors.add("Unknown file: \"" + value + "\".");
                else p.addProperty(key, str(f, "url"));
            } else if (key.equals("field_full_name") && value.isEmpty()) {
                errors.add("The name may not be empty.");
            } else {
                p.addProperty(key, value);
            }
        }
        if (!errors.isEmpty()) return new Reply(422, msg(String.join(" ", errors)));
        for (Map.Entry<String, JsonElement> e : p.entrySet()) u.profile().add(e.getKey(), e.getValue());
        return envelope("1", "Profile updated.", p.deepCopy());
    }

    private String occupationName(String id) {
        for (JsonElement e : terms.getAsJsonArray("occupation")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        }
        return null;
    }

    /** POST api/delete/me: removes the token's user, so its login and tokens stop working. */
    Reply deleteMe(Request r) {
        Reply[] denied = new Reply[1];
        State.User u = authorize(r, denied);
        if (u == null) return denied[0];
        state.removeUser(u);
        JsonObject d = new JsonObject();
        d.addProperty("delete", "1");
        return envelope("1", "Your account has been deleted.", d);
    }
}
