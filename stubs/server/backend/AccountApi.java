// Stand-in backend (see BackendServer): log in, log out, profile and session renewal.
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class AccountApi implements BackendServer.Api {
    /** The login answer's fields, as both shells read them. */
    private static final String[] LOGIN_FIELDS = {"Name", "CustomerKey", "CustomerId", "LanguageType",
            "CountryType", "CurrentRankId", "CurrentRankName", "LanguageIso"};

    @Override
    public void register(BackendServer server) {
        server.route("POST", "account", false, call -> {
            JsonObject body = call.bodyObject();
            JsonObject account = BackendServer.account(body.has("login") ? body.get("login").getAsString() : "");
            JsonObject answer = new JsonObject();
            if (account == null || !body.has("password")
                    || !account.get("password").getAsString().equals(body.get("password").getAsString())) {
                answer.addProperty("Error", "The user name or password is incorrect.");
                return answer;
            }
            answer.add("Error", JsonNull.INSTANCE);
            answer.addProperty("SessionId", server.openSession(account).id);
            BackendServer.copy(account, answer, LOGIN_FIELDS);
            return answer;
        });
        server.route("GET", "profile", true, call -> {
            JsonObject profile = call.session.account.deepCopy();
            profile.remove("login");
            profile.remove("password");
            profile.addProperty("SessionId", call.headers.get("session-id"));
            return profile;
        });
        // Renews the session named in the query: a new id for the same session; the old id stays
        // valid for the calls already sent with it.
        server.route("GET", "authenticate/session/renew", false, call -> {
            BackendServer.Session session = server.sessions.get(String.valueOf(call.query.get("sessionid")));
            if (session == null) {
                return BackendServer.error(401, "Unknown session.");
            }
            String id = java.util.UUID.randomUUID().toString();
            server.sessions.put(id, session);
            JsonObject answer = new JsonObject();
            answer.addProperty("SessionId", id);
            BackendServer.copy(session.account, answer, LOGIN_FIELDS);
            return answer;
        });
        server.route("POST", "account/logout", false, call -> {
            if (call.session != null) {
                // The ended session keeps the device token the log-out names.
                call.session.data.put("devicetoken", BackendServer.text(call.bodyObject(), "devicetoken"));
                server.sessions.remove(call.session.id);
            }
            return new JsonObject();
        });
    }
}
