// Stand-in for the app's backend, for runs and tests on this machine: the marketplace API of
// StubServer (SignupViewModel -> ApiInterface, paths api/<name>): accounts per role, auth keys,
// OTP codes, categories, profiles, posted jobs and notifications. Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every route checks the security_key header; all but sign-up, login, forgot password, FAQ and
 * terms also need the auth_key a sign-up or login handed out, and all but send_otp/verify_otp a
 * verified account. Answers are {code, message, body}; a refusal has an HTTP error status.
 * Job status: 1 posted, 2 accepted, 6 start asked, 3 started, 7 completion asked, 4 completed,
 * 5 cancelled by the user.
 */
public class MarketApi extends Api {
    private final String securityKey;
    /** Accounts; "_password", "_verified", "_socialId" are internal. */
    private final List<JsonObject> users = new ArrayList<>();
    private final JsonArray categories;
    private final JsonObject seed;
    private final Map<String, String> authKeys = new HashMap<>(); // auth key -> user id
    private final Map<String, String> otps = new HashMap<>();     // user id -> code
    private final Map<String, String> resets = new HashMap<>();   // e-mail -> reset token
    private final List<JsonObject> jobs = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    MarketApi(State state) {
        super(state);
        seed = state.seed("market").getAsJsonObject();
        securityKey = seed.get("securityKey").getAsString();
        categories = seed.getAsJsonArray("categories");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.add("_password", u.remove("password"));
            u.addProperty("_verified", true);
            users.add(u);
        }
        // A provider's service profile (working days, price, bio, portfolio) is seeded apart, by e-mail.
        for (Map.Entry<String, JsonElement> e : state.seed("providerProfiles").getAsJsonObject().entrySet()) {
            e.getValue().getAsJsonObject().entrySet().forEach(f -> userByEmail(e.getKey(), "2").add(f.getKey(), f.getValue()));
        }
    }

    /** The code last sent to the account with this e-mail and role, or null (for tests and runs). */
    public synchronized String otpFor(String email, String usertype) {
        JsonObject u = userByEmail(email, usertype);
        return u == null ? null : otps.get(str(u, "id"));
    }

    /** The account with this e-mail and role (a copy), or null. */
    public synchronized JsonObject user(String email, String usertype) {
        JsonObject u = userByEmail(email, usertype);
        return u == null ? null : u.deepCopy();
    }

    /** The account with this id (a copy), or null (for the chat server). */
    public synchronized JsonObject userWithId(String id) {
        JsonObject u = userById(id);
        return u == null ? null : u.deepCopy();
    }

    /** The contact messages received so far (copies; for tests and runs). */
    public synchronized List<JsonObject> contactMessages() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages) out.add(m.deepCopy());
        return out;
    }

    @Override
    Reply route(Request r) {
        if (!r.method().equals("POST") || !r.path().startsWith("api/")) return null;
        String name = r.path().substring(4);
        if (!ROUTES.contains(name)) return null;
        if (!securityKey.equals(r.header("security_key"))) return fail(401, "Invalid security key");
        Params p = new Params(r);
        p.uploads.forEach((file, bytes) -> state.serve("images/uploads/" + file, bytes));
        switch (name) {
            case "user_sign_up": return signUp(p, "1");
            case "provider_sign_up": return signUp(p, "2");
            case "login": return login(p);
            case "social_login": return socialLogin(p);
            case "forgot_password": return forgotPassword(p);
            case "faq": return faq();
            case "terms_condition": return ok("", seed.get("terms").deepCopy());
            default: break;
        }
        JsonObject u = authKeys.containsKey(r.header("auth_key")) ? userById(authKeys.get(r.header("auth_key"))) : null;
        if (u == null) return fail(401, "Invalid auth key, please log in again");
        if (name.equals("send_otp")) return sendOtp(u);
        if (name.equals("verify_otp")) return verifyOtp(u, p);
        if (!u.get("_verified").getAsBoolean()) return fail(403, "Please verify your account first");
        switch (name) {
            case "contact_us": return contactUs(u, p);
            case "ChangePassword": return changePassword(u, p);
            case "get_profile": return profile(u);
            case "delete_account": return deleteAccount(u);
            case "enable_notification": return enableNotification(u, p);
            case "category_list": return ok("", categories.deepCopy());
            case "logout":
                authKeys.remove(r.header("auth_key"));
                return ok("Logout successfully", null);
            case "add_profile": return addProfile(u, p);
            case "edit_profile": return editProfile(u, p);
            case "delete_portfolio_image": return deleteImage(u, p);
            case "service_request": return postJob(u, p);
            case "get_notification": return listNotifications(u);
            default: return jobRoute(name, u, p);
        }
    }

    private static final Set<String> ROUTES = Set.of("user_sign_up", "provider_sign_up", "login", "social_login",
            "forgot_password", "faq", "terms_condition", "send_otp", "verify_otp", "contact_us", "ChangePassword",
            "get_profile", "delete_account", "enable_notification", "category_list", "logout", "add_profile", "edit_profile",
            "delete_portfolio_image", "service_request", "get_notification", "Job_request", "accept_request",
            "cancelled_job", "user_cancelled_job", "service_details", "start_notification", "confirm_start",
            "complete_notification", "confirm_complete", "ongoing_job", "Completed_job", "ongoing_jobs",
            "Completed_jobs", "myposts");

    // ---- accounts ------------------------------------------------------------------------------

    Reply signUp(Params p, String usertype) {
        if (p.get("name").isEmpty() || p.get("email").isEmpty() || p.get("password").isEmpty()) {
            return fail(400, "Name, email and password are required");
        }
        if (!p.get("isAcceptTnc").equals("1")) return fail(400, "Please accept the terms and conditions");
        if (userByEmail(p.get("email"), usertype) != null) return fail(409, "This email is already registered");
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("usertype", usertype);
        u.addProperty("username", p.get("name"));
        u.addProperty("email", p.get("email"));
        u.addProperty("_password", p.get("password"));
        u.addProperty("_socialId", p.get("social_id"));
        u.addProperty("_deviceToken", p.get("device_token"));
        u.addProperty("loginType", "1");
        u.addProperty("notificationStatus", "1");
        u.addProperty("_verified", false);
        for (String k : new String[] {"countryCode", "phone", "city", "address", "lat", "lng"}) {
            u.addProperty(k, p.get(k));
        }
        u.addProperty("locationPermission", p.get("locationPermission").isEmpty() ? "0" : p.get("locationPermission"));
        List<String> image = p.files("profile_image");
        u.addProperty("profileImage", image.isEmpty() ? p.get("profile_image") : image.get(0));
        users.add(u);
        return ok("Sign up successfully, please verify your account", session(u));
    }

    Reply login(Params p) {
        JsonObject u = userByEmail(p.get("email"), p.get("usertype"));
        if (u == null || !str(u, "_password").equals(p.get("password"))) return fail(401, "Invalid email or password");
        u.addProperty("_deviceToken", p.get("device_token"));
        return ok("Login successfully", session(u));
    }

    Reply socialLogin(Params p) {
        if (p.get("social_id").isEmpty()) return fail(400, "social_id is required");
        JsonObject u = null;
        for (JsonObject x : users) {
            if (str(x, "usertype").equals(p.get("usertype")) && str(x, "_socialId").equals(p.get("social_id"))) u = x;
        }
        if (u == null) u = userByEmail(p.get("email"), p.get("usertype"));
        if (u == null) {
            Reply r = signUp(new Params(Map.of("name", p.get("email"), "email", p.get("email"), "password", newKey(),
                    "isAcceptTnc", "1", "social_id", p.get("social_id"))), p.get("usertype"));
            if (r.code() != 200) return r;
            u = users.get(users.size() - 1);
        }
        u.addProperty("_socialId", p.get("social_id"));
        u.addProperty("loginType", p.get("loginType"));
        return ok("Login successfully", session(u));
    }

    Reply forgotPassword(Params p) {
        if (userByEmail(p.get("email"), p.get("usertype")) == null) return fail(404, "This email is not registered");
        resets.put(p.get("email"), newKey());
        return ok("A link to reset your password has been sent to " + p.get("email"), null);
    }

    Reply sendOtp(JsonObject u) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(str(u, "id"), code);
        System.out.println("[stub] OTP for " + str(u, "email") + ": " + code);
        return ok("OTP sent to " + str(u, "email"), null);
    }

    Reply verifyOtp(JsonObject u, Params p) {
        String code = otps.get(str(u, "id"));
        if (code == null || !code.equals(p.get("otp"))) return fail(400, "Invalid OTP");
        otps.remove(str(u, "id"));
        u.addProperty("_verified", true);
        return ok("Account verified", null);
    }

    Reply changePassword(JsonObject u, Params p) {
        if (!str(u, "_password").equals(p.get("old_password"))) return fail(400, "Old password is incorrect");
        if (p.get("new_password").length() < 6) return fail(400, "Password cannot be less than 6 characters");
        u.addProperty("_password", p.get("new_password"));
        return ok("Password changed successfully", null);
    }

    /** The account as the screens read it; the country code as digits, which the app prefixes with "+". */
    Reply profile(JsonObject u) {
        JsonObject body = new JsonObject();
        body.add("data", State.forApp(u));
        body.getAsJsonObject("data").addProperty("countryCode", str(u, "countryCode").replaceFirst("^\\+", ""));
        JsonObject data = body.getAsJsonObject("data"), cat = category(str(u, "catId"));
        if (cat != null) data.addProperty("category", str(cat, "name"));
        if (str(u, "usertype").equals("2")) {
            for (String k : new String[] {"workingday", "catId", "category", "price", "bio", "experience"}) {
                if (!data.has(k)) data.addProperty(k, "");
            }
            if (!data.has("portfolio")) data.add("portfolio", new JsonArray());
        }
        return ok("", body);
    }

    /** Removes the account and every auth key it holds; answers with the profile it had. */
    Reply deleteAccount(JsonObject u) {
        users.remove(u);
        authKeys.values().removeIf(id -> id.equals(str(u, "id")));
        Reply r = profile(u);
        return ok("Account deleted successfully", r.body().getAsJsonObject().get("body"));
    }

    Reply enableNotification(JsonObject u, Params p) {
        if (!p.get("type").equals("1") && !p.get("type").equals("2")) return fail(400, "type must be 1 or 2");
        u.addProperty("notificationStatus", p.get("type"));
        return ok(p.get("type").equals("1") ? "Notifications enabled" : "Notifications disabled", null);
    }

    Reply addProfile(JsonObject u, Params p) {
        if (!str(u, "usertype").equals("2")) return fail(403, "Only providers have a service profile");
        if (category(p.get("catId")) == null) return fail(400, "Unknown category");
        for (String k : new String[] {"catId", "price", "bio", "city", "experience", "address", "lat", "lng", "zipcode"}) {
            u.addProperty(k, p.get(k));
        }
        addPortfolio(u, p.files("image"));
        return ok("Profile added successfully", null);
    }

    Reply editProfile(JsonObject u, Params p) {
        if (!p.get("catId").isEmpty() && category(p.get("catId")) == null) return fail(400, "Unknown category");
        JsonObject other = userByEmail(p.get("email"), str(u, "usertype"));
        if (other != null && other != u) return fail(409, "This email is already registered");
        if (!p.get("name").isEmpty()) u.addProperty("username", p.get("name"));
        for (String k : new String[] {"email", "countryCode", "phone", "city", "address", "lat", "lng",
                "locationPermission", "workingday", "catId", "price", "bio"}) {
            if (p.has(k)) u.addProperty(k, p.get(k));
        }
        if (!p.files("profile_image").isEmpty()) u.addProperty("profileImage", p.files("profile_image").get(0));
        addPortfolio(u, p.files("portfolio_image"));
        JsonObject body = new JsonObject();
        body.addProperty("username", str(u, "username"));
        body.addProperty("profileImage", str(u, "profileImage"));
        return ok("Profile updated successfully", body);
    }

    Reply deleteImage(JsonObject u, Params p) {
        JsonArray portfolio = u.has("portfolio") ? u.getAsJsonArray("portfolio") : new JsonArray();
        for (int i = 0; i < portfolio.size(); i++) {
            if (str(portfolio.get(i).getAsJsonObject(), "id").equals(p.get("imageid"))) {
                portfolio.remove(i);
                return ok("Image deleted", null);
            }
        }
        return fail(404, "No such image");
    }

    Reply contactUs(JsonObject u, Params p) {
        if (p.get("name").isEmpty() || p.get("email").isEmpty() || p.get("message").isEmpty()) {
            return fail(400, "Name, email and message are required");
        }
        JsonObject m = new JsonObject();
        for (String k : new String[] {"name", "email", "message"}) m.addProperty(k, p.get(k));
        m.addProperty("userId", str(u, "id"));
        messages.add(m);
        return ok("Thank you, we will get back to you soon", null);
    }

    Reply faq() {
        JsonObject body = new JsonObject();
        JsonArray list = seed.getAsJsonArray("faq").deepCopy();
        for (JsonElement e : list) e.getAsJsonObject().addProperty("isSelect", "false");
        body.add("faqData", list);
        return ok("", body);
    }

    // ---- jobs ----------------------------------------------------------------------------------

    Reply postJob(JsonObject u, Params p) {
        if (!str(u, "usertype").equals("1")) return fail(403, "Only users can post a job");
        JsonObject cat = category(p.get("catId"));
        if (cat == null) return fail(400, "Unknown category");
        if (p.get("address").isEmpty() || p.get("fromdate").isEmpty() || p.get("todate").isEmpty()) {
            return fail(400, "Address and dates are required");
        }
        JsonObject job = new JsonObject();
        job.addProperty("jobId", String.valueOf(nextId++));
        job.addProperty("category", str(cat, "name"));
        for (String k : new String[] {"catId", "providerCount", "address", "city", "state", "lat", "lng", "fromdate",
                "todate", "structure", "is_self", "name", "phone"}) {
            job.addProperty(k, p.get(k));
        }
        job.addProperty("status", "1");
        job.addProperty("breakTime", "");
        job.addProperty("_userId", str(u, "id"));
        job.addProperty("_providerId", "");
        job.add("_declined", new JsonArray());
        jobs.add(job);
        return ok("Job posted successfully", null);
    }

    /** The job routes: lists and the status steps, each checked against who asks and the status. */
    Reply jobRoute(String name, JsonObject u, Params p) {
        String id = str(u, "id");
        boolean provider = str(u, "usertype").equals("2");
        switch (name) {
            case "Job_request":
                return provider ? list(j -> is(j, "1") && !j.getAsJsonArray("_declined").toString().contains("\"" + id + "\""))
                        : fail(403, "Only providers see job requests");
            case "ongoing_job": return list(j -> owner(j, id) && is(j, "2", "3", "6"));
            case "Completed_job": return list(j -> owner(j, id) && is(j, "7", "4"));
            case "ongoing_jobs": return list(j -> assignee(j, id) && is(j, "2", "3", "6"));
            case "Completed_jobs": return list(j -> assignee(j, id) && is(j, "7", "4"));
            case "myposts": return list(j -> owner(j, id));
            default: break;
        }
        String jobId = p.get(p.has("jobId") ? "jobId" : "jobid");
        JsonObject job = null;
        for (JsonObject j : jobs) if (str(j, "jobId").equals(jobId)) job = j;
        if (job == null) return fail(404, "No such job");
        switch (name) {
            case "service_details":
                if (!owner(job, id) && !assignee(job, id) && !(provider && is(job, "1"))) return fail(403, "Not your job");
                return ok("", view(job));
            case "accept_request":
                if (!provider || !is(job, "1")) return fail(400, "This job can no longer be accepted");
                job.addProperty("_providerId", id);
                return step(job, "2", "_userId", str(u, "username") + " accepted your job");
            case "cancelled_job":
                if (provider && is(job, "1")) {
                    job.getAsJsonArray("_declined").add(id);
                    return ok("Job declined", null);
                }
                if (!assignee(job, id) || !is(job, "2")) return fail(400, "This job can no longer be cancelled");
                job.addProperty("_providerId", "");
                return step(job, "1", "_userId", str(u, "username") + " gave up your job");
            case "user_cancelled_job":
                if (!owner(job, id) || !is(job, "1", "2")) return fail(400, "This job can no longer be cancelled");
                return step(job, "5", "_providerId", "The job was cancelled");
            case "start_notification":
                if (!assignee(job, id) || !is(job, "2")) return fail(400, "This job cannot be started");
                return step(job, "6", "_userId", str(u, "username") + " wants to start your job");
            case "confirm_start":
                if (!owner(job, id) || !is(job, "6")) return fail(400, "No start to confirm");
                return step(job, "3", "_providerId", "The job start was confirmed");
            case "complete_notification":
                if (!assignee(job, id) || !is(job, "3")) return fail(400, "This job is not ongoing");
                if (p.files("provider_sign").isEmpty()) return fail(400, "The signature is required");
                job.addProperty("fromdate", p.get("fromdate"));
                job.addProperty("todate", p.get("todate"));
                return step(job, "7", "_userId", str(u, "username") + " completed your job");
            case "confirm_complete":
                if (!owner(job, id) || !is(job, "7")) return fail(400, "No completion to confirm");
                if (p.files("user_sign").isEmpty()) return fail(400, "The signature is required");
                return step(job, "4", "_providerId", "The job completion was confirmed");
            default:
                return null;
        }
    }

    private Reply step(JsonObject job, String status, String notify, String message) {
        job.addProperty("status", status);
        JsonObject from = userById(str(job, notify.equals("_userId") ? "_providerId" : "_userId"));
        if (!str(job, notify).isEmpty()) {
            JsonObject n = new JsonObject();
            n.addProperty("_to", str(job, notify));
            n.addProperty("username", from == null ? "" : str(from, "username"));
            n.addProperty("usernameImage", from == null ? "" : str(from, "profileImage"));
            n.addProperty("message", message);
            n.addProperty("createdAt", String.valueOf(System.currentTimeMillis() / 1000));
            n.addProperty("jobid", str(job, "jobId"));
            notifications.add(0, n);
        }
        return ok(message, null);
    }

    private Reply listNotifications(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject n : notifications) if (str(n, "_to").equals(str(u, "id"))) out.add(State.forApp(n));
        return ok("", out);
    }

    private Reply list(java.util.function.Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonObject j : jobs) if (which.test(j)) out.add(view(j));
        return ok(out.size() == 0 ? "No record found" : "", out);
    }

    /** A job as the screens read it, with the poster's and the provider's names and pictures. */
    private JsonObject view(JsonObject job) {
        JsonObject v = State.forApp(job);
        JsonObject user = userById(str(job, "_userId")), provider = userById(str(job, "_providerId"));
        v.addProperty("userName", str(user, "username"));
        v.addProperty("userImage", str(user, "profileImage"));
        v.addProperty("userAddress", str(job, "address"));
        v.addProperty("providername", provider == null ? "" : str(provider, "username"));
        v.addProperty("providerimage", provider == null ? "" : str(provider, "profileImage"));
        v.addProperty("providerAddress", provider == null ? "" : str(provider, "address"));
        return v;
    }

    private static boolean owner(JsonObject job, String id) {
        return str(job, "_userId").equals(id);
    }

    private static boolean assignee(JsonObject job, String id) {
        return str(job, "_providerId").equals(id);
    }

    private static boolean is(JsonObject job, String... statuses) {
        return List.of(statuses).contains(str(job, "status"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    private void addPortfolio(JsonObject u, List<String> files) {
        if (!u.has("portfolio")) u.add("portfolio", new JsonArray());
        for (String f : files) {
            JsonObject img = new JsonObject();
            img.addProperty("id", String.valueOf(nextId++));
            img.addProperty("images", f);
            img.addProperty("isAdded", "false");
            u.getAsJsonArray("portfolio").add(img);
        }
    }

    /** A new auth key bound to the account, with the account fields OTPActivity reads. */
    private JsonObject session(JsonObject u) {
        String key = newKey();
        authKeys.put(key, str(u, "id"));
        JsonObject body = new JsonObject();
        body.addProperty("authKey", key);
        for (String k : new String[] {"id", "username", "profileImage", "email", "countryCode", "phone",
                "locationPermission", "usertype", "loginType"}) {
            body.addProperty(k, str(u, k));
        }
        return body;
    }

    private String newKey() {
        return state.newToken();
    }

    private JsonObject userByEmail(String email, String usertype) {
        for (JsonObject u : users) {
            if (str(u, "email").equalsIgnoreCase(email) && str(u, "usertype").equals(usertype)) return u;
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonObject u : users) if (str(u, "id").equals(id)) return u;
        return null;
    }

    private JsonObject category(String id) {
        for (JsonElement c : categories) if (str(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject();
        return null;
    }

    static Reply ok(String message, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", message);
        if (body != null) o.add("body", body);
        return new Reply(200, o);
    }

    static Reply fail(int http, String message) {
        JsonObject o = msg(message);
        o.addProperty("code", String.valueOf(http));
        return new Reply(http, o);
    }

    /** The request's fields, from a form or a multipart body; a file part gives its file name. */
    static final class Params {
        private final Map<String, List<String>> values = new HashMap<>();
        /** The bytes of each file part, by file name. */
        final Map<String, byte[]> uploads = new HashMap<>();

        Params(Map<String, String> form) {
            form.forEach((k, v) -> values.computeIfAbsent(k, x -> new ArrayList<>()).add(v));
        }

        Params(Request r) {
            this(Map.of());
            String type = r.header("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                r.form().forEach((k, v) -> values.computeIfAbsent(k, x -> new ArrayList<>()).add(v));
                return;
            }
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(r.raw(), StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                byte[] bytes = part.substring(split + 4).replaceFirst("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1);
                String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                boolean isFile = file.find();
                if (isFile) uploads.put(file.group(1), bytes);
                values.computeIfAbsent(name.group(1), x -> new ArrayList<>()).add(isFile ? "\0" + file.group(1) : new String(bytes, StandardCharsets.UTF_8));
            }
        }

        boolean has(String key) {
            return values.containsKey(key);
        }

        /** The text value of a field, trimmed, or "" (also for a file part). */
        String get(String key) {
            List<String> v = values.get(key);
            return v == null || v.get(0).startsWith("\0") ? "" : v.get(0).trim();
        }

        /** The file names sent under this part name. */
        List<String> files(String key) {
            List<String> out = new ArrayList<>();
            for (String v : values.getOrDefault(key, List.of())) if (v.startsWith("\0")) out.add(v.substring(1));
            return out;
        }
    }
}
