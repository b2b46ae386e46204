// Stand-in for the app's backend, for runs and tests on this machine: the staff side's sign-up
// and password-reset routes of StubServer. Not the real backend.
package com.prilatec.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApi extends Api {
    /** Temporary passwords sent by lost-password and not used yet: username -> password. */
    private final Map<String, String> temporaryPasswords = new HashMap<>();

    AccountApi(State state) {
        super(state);
    }

    @Override
    Reply route(Request r) {
        if (r.is("POST", "api/peoples")) return signUp(r.json());
        if (r.is("POST", "api/user/lost-password")) return lostPassword(r);
        if (r.is("POST", "api/user/lost-password-reset")) return resetPassword(r);
        return null;
    }

    /** The temporary password the last reset mail to this user carried, or null. */
    public String temporaryPassword(String username) {
        synchronized (state) {
            return temporaryPasswords.get(username);
        }
    }

    /** The user with this login name or mail, or null. */
    private State.User find(String nameOrMail) {
        for (State.User u : state.users()) {
            if (u.username().equals(nameOrMail) || (!nameOrMail.isEmpty() && str(u.profile(), "email").equalsIgnoreCase(nameOrMail))) return u;
        }
        return null;
    }

    private static Reply signUpAnswer(int status, String message) {
        JsonObject o = msg(message);
        o.addProperty("status", status);
        return new Reply(200, o);
    }

    /** POST api/peoples: SignUpRequestModel -> SignUpResponseModel {status 1|0, message}. */
    Reply signUp(JsonObject in) {
        if (in == null) return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        String name = str(in, "user_name"), mail = str(in, "email"), password = str(in, "password");
        if (name.isEmpty() || password.isEmpty()) return signUpAnswer(0, "A user name and a password are required.");
        if (find(name) != null) return signUpAnswer(0, "The username " + name + " is already taken.");
        if (!mail.isEmpty() && find(mail) != null) return signUpAnswer(0, "The email address " + mail + " is already taken.");
        int uid = 0;
        for (State.User u : state.users()) uid = Math.max(uid, Integer.parseInt(u.uid()));
        JsonObject profile = state.seed("accounts").getAsJsonObject().getAsJsonObject("profile");
        profile.addProperty("email", mail);
        profile.addProperty("field_full_name", name);
        profile.addProperty("field_mobile_no", str(in, "phone"));
        profile.addProperty("role", str(in, "role"));
        profile.addProperty("user_picture", str(in, "picture"));
        profile.addProperty("uid", String.valueOf(uid + 1));
        profile.addProperty("uuid", UUID.randomUUID().toString());
        state.addUser(new State.User(name, password, profile));
        return signUpAnswer(1, "Your account has been created.");
    }

    /** POST api/user/lost-password {mail}: mails a temporary password (here: the log). */
    Reply lostPassword(Request r) {
        if (!state.isCsrfToken(r.header("X-CSRF-Token"))) return new Reply(403, msg("X-CSRF-Token request header is missing or invalid"));
        JsonObject in = r.json();
        State.User u = in == null ? null : find(str(in, "mail"));
        // The app reads a message of "0" as "no mail sent".
        if (u == null) return envelope("0", "0", null);
        String temp = state.newToken().substring(0, 10);
        temporaryPasswords.put(u.username(), temp);
        System.out.println("[stub] mail to " + str(u.profile(), "email") + ": your temporary password is " + temp);
        return envelope("1", "Further instructions have been sent to your email address.", null);
    }

    /** POST api/user/lost-password-reset {name, temp_pass, new_pass}: only with the mailed temporary password. */
    Reply resetPassword(Request r) {
        if (!state.isCsrfToken(r.header("X-CSRF-Token"))) return new Reply(403, msg("X-CSRF-Token request header is missing or invalid"));
        JsonObject in = r.json();
        if (in == null) return new Reply(400, msg("Syntax error: the body is not a JSON object."));
        State.User u = find(str(in, "name"));
        String newPass = str(in, "new_pass");
        if (u == null || !str(in, "temp_pass").equals(temporaryPasswords.get(u.username()))) {
            return envelope("0", "The temporary password is not valid.", null);
        }
        if (newPass.isEmpty()) return envelope("0", "The new password is required.", null);
        temporaryPasswords.remove(u.username());
        state.changePassword(u, newPass);
        return envelope("1", "Your new password has been saved.", null);
    }
}
