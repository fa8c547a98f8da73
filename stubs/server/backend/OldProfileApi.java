// Stand-in backend (see BackendServer): the old shell's profile screens (read and save the profile,
// change the password, state types) and its rank report, from seed/oldprofile.json; per session.
// Both shells GET the profile at the same base: the new shell asks "profile" and reads an object
// (AccountApi); the old screens ask "profile/" (with a trailing slash) and read an array of one
// profile, so the stand-in tells them apart by that slash. The old screens save with POST "profile"
// (the edit form; answers the array) or POST "profile/" (billing and shipping; answers the profile).
// The billing screen sends its address as AddressType 1 (main), which is the billing address here,
// and its card as the profile's CreditCardList, which it takes in place of the stored one.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OldProfileApi implements BackendServer.Api {
    private final JsonObject seed = BackendServer.seed("oldprofile").getAsJsonObject();

    @Override
    public void register(BackendServer server) {
        server.route("GET", "profile/", true, call -> one(profile(call.session)));
        server.route("POST", "profile", true, call -> {
            Object error = update(profile(call.session), call.bodyObject());
            return error != null ? error : one(profile(call.session));
        });
        server.route("POST", "profile/", true, call -> {
            JsonObject profile = profile(call.session);
            JsonObject body = call.bodyObject();
            Object error = update(profile, body);
            if (error != null) {
                return error;
            }
            JsonArray addresses = new JsonArray();
            if (body.has("Addresses")) {
                addresses = body.getAsJsonArray("Addresses");
            } else if (body.has("AddressType")) {
                addresses.add(body);
            }
            for (JsonElement e : addresses) {
                JsonObject a = e.getAsJsonObject();
                String street = BackendServer.text(a, "FullStreetAddress");
                String zip = BackendServer.text(a, "ZipCode");
                String city = BackendServer.text(a, "City");
                if (street.isEmpty() || zip.isEmpty() || city.isEmpty()) {
                    return BackendServer.error(400, "Please enter the street, city and zip code.");
                }
                int type = a.get("AddressType").getAsInt();
                JsonObject address = new JsonObject();
                address.addProperty("Street", street);
                address.addProperty("Unit", BackendServer.text(a, "FullStreetAddress2"));
                address.addProperty("City", city);
                address.addProperty("Zip", zip);
                if (type == 2) {
                    profile.add("ShippingAddress", address);
                } else {
                    String state = BackendServer.text(a, "State");
                    if (name(profile.get("CountryType").getAsString(), state) == null) {
                        return BackendServer.error(400, "Please choose a state.");
                    }
                    address.addProperty("State", state);
                    profile.add("BillingAddress", address);
                }
            }
            if (body.has("CreditCardList")) {
                profile.add("CreditCardList", body.get("CreditCardList"));
            }
            return profile;
        });
        server.route("POST", "changepassword/", true, call -> {
            String password = BackendServer.text(call.bodyObject(), "Password");
            String current = (String) call.session.data.getOrDefault("password",
                    call.session.account.get("password").getAsString());
            if (password.length() < 6) {
                return BackendServer.error(400, "The password must have at least 6 characters.");
            }
            if (password.equals(current)) {
                return BackendServer.error(400, "The new password must differ from the current one.");
            }
            call.session.data.put("password", password);
            JsonObject answer = new JsonObject();
            answer.addProperty("Message", "Your password has been changed.");
            return answer;
        });
        server.route("GET", "statetypes/{country}", true, call -> {
            JsonArray states = seed.getAsJsonObject("states").getAsJsonArray(call.params.get(0));
            if (states == null) {
                return BackendServer.error(404, "No states for this country.");
            }
            JsonObject answer = new JsonObject();
            answer.add("States", states);
            return answer;
        });
        // Each requirement of the rank, with the account's value and whether it meets it.
        server.route("GET", "dashboard/ranking/{rank}", true, call -> {
            JsonArray ranks = seed.getAsJsonArray("ranks");
            int id = Integer.parseInt(call.params.get(0));
            if (id < 1 || id > ranks.size()) {
                return BackendServer.error(404, "No such rank.");
            }
            JsonObject rank = ranks.get(id - 1).getAsJsonObject();
            JsonObject stats = seed.getAsJsonObject("stats").getAsJsonObject(login(call.session));
            JsonArray rankings = new JsonArray();
            for (String key : rank.getAsJsonObject("Requires").keySet()) {
                int required = rank.getAsJsonObject("Requires").get(key).getAsInt();
                int current = stats.get(key).getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("Name", seed.getAsJsonObject("requirements").get(key).getAsString());
                row.addProperty("RequiredValue", required);
                row.addProperty("CurrentValue", current);
                row.addProperty("Qualifies", current >= required);
                rankings.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("RankId", id);
            answer.add("RankName", rank.get("Name"));
            answer.add("Rankings", rankings);
            return answer;
        });
    }

    private static String login(BackendServer.Session session) {
        return session.account.get("login").getAsString();
    }

    /** The session's profile: the account's fields with the seed's addresses, phones and card. */
    static JsonObject profile(BackendServer.Session session) {
        return (JsonObject) session.data.computeIfAbsent("oldprofile", k -> {
            JsonObject profile = BackendServer.seed("oldprofile").getAsJsonObject().getAsJsonObject("profiles")
                    .getAsJsonObject(login(session)).deepCopy();
            BackendServer.copy(session.account, profile, "FirstName", "LastName", "Email", "CustomerId",
                    "CustomerKey", "CountryType", "CountryCode", "LanguageType", "ProfilePicUrl");
            return profile;
        });
    }

    /** Takes the contact fields given (not empty); an e-mail address needs an "@". */
    private static Object update(JsonObject profile, JsonObject body) {
        String email = BackendServer.text(body, "Email");
        if (!email.isEmpty() && !email.contains("@")) {
            return BackendServer.error(400, "Please enter a valid email address.");
        }
        for (String f : new String[] {"Email", "PhoneNumber", "MobilePhone", "OfficePhone"}) {
            if (!BackendServer.text(body, f).isEmpty()) {
                profile.addProperty(f, BackendServer.text(body, f));
            }
        }
        return null;
    }

    /** The state's name for its code in that country, or null. */
    private String name(String country, String code) {
        JsonArray states = seed.getAsJsonObject("states").getAsJsonArray(country);
        for (int i = 0; states != null && i < states.size(); i++) {
            if (states.get(i).getAsJsonObject().get("Code").getAsString().equals(code)) {
                return states.get(i).getAsJsonObject().get("Name").getAsString();
            }
        }
        return null;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
