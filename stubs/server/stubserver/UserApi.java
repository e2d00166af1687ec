/* Part of the stand-in server (see StubServer): the backend's user endpoints and its SMS gateway. */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.BACKEND;

final class UserApi {
    private static final String[] PROFILE = {"first_name", "last_name", "email", "gender", "dob", "picture"};

    private UserApi() {
    }

    static void register() {
        StubServer.route(BACKEND, "users/verify_mobile_number", r -> {
            String number = r.str("mobile_no");
            if (!number.matches("\\d{10}")) throw new StubServer.Fail(400, "mobile_no must have 10 digits");
            JsonObject user = Store.map("users").getAsJsonObject(number);
            JsonObject reply = new JsonObject();
            if (user != null && "true".equals(Store.str(user, "verified"))) {
                reply.addProperty("verified", "true");
                reply.addProperty("PIN", Store.str(user, "pin"));
            } else {
                String otp = Store.code(4);
                Store.text(number, "Your verification code is " + otp);
                reply.addProperty("verified", "false");
                reply.addProperty("OTP", otp);
            }
            return reply;
        });
        StubServer.Handler update = r -> {
            String number = r.str("mobile_no");
            if (number.isEmpty()) throw new StubServer.Fail(400, "mobile_no missing");
            JsonObject user = user(number, true);
            for (String key : r.body().keySet()) {
                if (key.equals("email_id")) user.add("email", r.body().get(key));
                else user.add(key, r.body().get(key));
            }
            return user;
        };
        StubServer.route(BACKEND, "users/update_userinfo", update);
        StubServer.route(BACKEND, "users/get_userinfo", r -> {
            JsonObject user = user(r.str("mobile_no"), false);
            JsonObject reply = user.deepCopy();
            for (String key : PROFILE) if (!reply.has(key)) reply.addProperty(key, "");
            return reply;
        });
        StubServer.route(BACKEND, "users/update_userpushid", r -> {
            user(r.str("mobile_no"), false).addProperty("push_id", r.str("push_id"));
            return status("updated");
        });
        StubServer.route(BACKEND, "users/user_forgot_pin", r -> {
            String number = r.str("mobile_no");
            user(number, false);
            String otp = Store.code(4);
            Store.text(number, "Your PIN reset code is " + otp);
            JsonObject reply = new JsonObject();
            reply.addProperty("OTP", Integer.parseInt(otp));
            return reply;
        });
        StubServer.route(BACKEND, "users/update_user_pin", r -> {
            String pin = r.str("PIN");
            if (pin.isEmpty()) throw new StubServer.Fail(400, "PIN missing");
            user(r.str("mobile_no"), false).addProperty("pin", pin);
            return status("success");
        });
        StubServer.route(BACKEND, "send_text_message", r -> {
            String message = r.str("message");
            int sent = 0;
            for (String number : r.str("mobile_no").split(",")) {
                if (number.trim().isEmpty()) continue;
                Store.text(number.trim(), message);
                sent++;
            }
            JsonObject reply = status("sent");
            reply.addProperty("count", sent);
            return reply;
        });
    }

    static JsonObject user(String number, boolean create) {
        JsonObject users = Store.map("users");
        JsonObject user = users.getAsJsonObject(number);
        if (user == null) {
            if (!create) throw new StubServer.Fail(404, "no user " + number);
            user = new JsonObject();
            user.addProperty("mobile_no", number);
            user.addProperty("user_id", Store.code(6));
            users.add(number, user);
        }
        return user;
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
