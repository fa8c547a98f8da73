// Stand-in backend (see BackendServer): the old shell's enrollment screens (package enroll,
// com.Valrenor.itworks.ActivRequiredEnrollProducts and TrainingHome). Countries, states, kits and
// terms come from seed/enrollment.json, products from seed/shopping.json, and the old shell's own
// types, country/language numbers and loyal customer kits from seed/enroll.json. The old screens'
// enrollment/validate, enrollment/calculator and POST enrollment share their paths with the new
// shell's; EnrollmentApi hands a body in the old shape (EnrollmentProducts) to this class.
// The code gives no path for the country list (fragments.EnrollLanguageFragment): it is
// "enrollmentcountries", beside "enrollmenttypes". Terms are served as a data: URL, so the terms
// WebView loads nothing from the network.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OldEnrollApi implements BackendServer.Api {
    static final JsonObject SEED = BackendServer.seed("enroll").getAsJsonObject();
    private static int nextId = 7001;

    @Override
    public void register(BackendServer server) {
        server.route("GET", "enrollmentcountries", true, call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : EnrollmentApi.SEED.getAsJsonArray("Countries")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject country = new JsonObject();
                country.addProperty("Name", c.get("CountryName").getAsString());
                country.addProperty("CountryCode", c.get("CountryCode").getAsString());
                country.addProperty("CountryType", SEED.getAsJsonObject("CountryTypes").get(c.get("CountryCode").getAsString()).getAsInt());
                country.addProperty("ImageUrlSmall", "");
                JsonArray languages = new JsonArray();
                for (JsonElement l : c.getAsJsonArray("Languages")) {
                    JsonObject language = new JsonObject();
                    language.addProperty("Name", l.getAsJsonObject().get("LanguageName").getAsString());
                    String iso = l.getAsJsonObject().get("LanguageIso").getAsString().substring(0, 2);
                    language.addProperty("LanguageType", SEED.getAsJsonObject("LanguageTypes").get(iso).getAsInt());
                    languages.add(language);
                }
                JsonObject row = new JsonObject();
                row.add("Country", country);
                row.add("Languages", languages);
                row.addProperty("payload", country.toString());
                rows.add(row);
            }
            return rows;
        });
        server.route("GET", "enrollmenttypes", true, call -> SEED.get("Types"));
        server.route("GET", "enrollment/termsandconditions/{type}", true, call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("DocumentUrl", "data:text/html;charset=utf-8,"
                    + URLEncoder.encode(EnrollmentApi.SEED.get("Terms").getAsString(), StandardCharsets.UTF_8).replace("+", "%20"));
            return answer;
        });
        server.route("GET", "subenrollmenttypes/{id}", true, call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement k : SEED.getAsJsonArray("LoyalKits")) {
                JsonObject row = new JsonObject();
                row.addProperty("Description", k.getAsJsonObject().get("Description").getAsString());
                row.addProperty("ImageUrl", "");
                row.add("Product", ShoppingApi.product(k.getAsJsonObject().get("ItemCode").getAsString()));
                rows.add(row);
            }
            return rows;
        });
        server.route("GET", "enrollmentkits", true, call -> {
            JsonObject tile = new JsonObject();
            tile.addProperty("Title", SEED.get("KitsTitle").getAsString());
            tile.add("Products", EnrollmentApi.kits(call.query.get("enrollmentType")));
            JsonArray answer = new JsonArray();
            answer.add(tile);
            return answer;
        });
        server.route("GET", "enrollmentproducts", true, call -> {
            JsonArray tiles = new JsonArray();
            for (JsonElement c : ShoppingApi.tree()) {
                JsonObject tile = new JsonObject();
                tile.addProperty("Title", c.getAsJsonObject().get("Name").getAsString());
                tile.add("Products", c.getAsJsonObject().get("Products"));
                tiles.add(tile);
            }
            return tiles;
        });
        server.route("GET", "statetypes/{country}", true, call -> {
            if (call.params.get(0).matches("\\d+")) {
                return null; // the profile screens ask by country number: OldProfileApi answers
            }
            JsonObject answer = new JsonObject();
            answer.add("States", states(call.params.get(0)));
            return answer;
        });
        server.route("POST", "address/verify", true, call -> {
            JsonObject body = call.bodyObject();
            JsonArray states = states(BackendServer.text(body, "Country"));
            JsonObject answer = new JsonObject();
            for (JsonElement s : states) {
                JsonObject state = s.getAsJsonObject();
                if ((state.get("Name").getAsString().equalsIgnoreCase(BackendServer.text(body, "State"))
                        || state.get("Code").getAsString().equalsIgnoreCase(BackendServer.text(body, "State")))
                        && !BackendServer.text(body, "ZipCode").isEmpty()) {
                    answer.add("Addresses", JsonNull.INSTANCE);
                    answer.addProperty("Message", "The address is valid.");
                    return answer;
                }
            }
            // Unknown state: one suggestion for each of the country's states.
            JsonArray suggestions = new JsonArray();
            for (JsonElement s : states) {
                JsonObject a = new JsonObject();
                String state = s.getAsJsonObject().get("Name").getAsString();
                for (String key : new String[] {"FullStreetAddress", "FullStreetAddress2", "ZipCode", "City"}) {
                    a.addProperty(key, BackendServer.text(body, key).toUpperCase());
                }
                a.addProperty("State", state);
                a.addProperty("AddressFormatted", a.get("FullStreetAddress").getAsString() + ", " + a.get("City").getAsString()
                        + ", " + state + " " + a.get("ZipCode").getAsString());
                a.addProperty("AddressHash", Integer.toHexString(a.get("AddressFormatted").getAsString().hashCode()));
                suggestions.add(a);
            }
            answer.add("Addresses", suggestions);
            answer.addProperty("Message", "We could not verify this address. Please pick one:");
            return answer;
        });
    }

    /** enrollment/validate in the old shape. */
    static Object validate(BackendServer.Call call) {
        List<String> problems = problems(call.bodyObject());
        if (!problems.isEmpty()) {
            return BackendServer.error(400, String.join("\n", problems));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("IsValid", true);
        return answer;
    }

    /** enrollment/calculator in the old shape: the totals and shipping options of the order. */
    static Object calculator(BackendServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject order = ShoppingApi.checkout(items(body), BackendServer.text(body, "ShippingType"), "");
        JsonArray lines = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("Summary")) {
            if (!e.getAsJsonObject().get("Id").getAsString().equals("AUTOSHIPDATE")) {
                JsonObject line = new JsonObject();
                line.addProperty("Label", e.getAsJsonObject().get("Title").getAsString());
                line.addProperty("ValueFormatted", e.getAsJsonObject().get("Value").getAsString());
                lines.add(line);
            }
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("ShippingMethods")) {
            JsonObject option = new JsonObject();
            option.addProperty("Name", e.getAsJsonObject().get("Name").getAsString());
            option.addProperty("EnumId", e.getAsJsonObject().get("ShippingMethodId").getAsInt());
            options.add(option);
        }
        JsonObject answer = new JsonObject();
        answer.add("OrderTotalLineItems", lines);
        answer.add("ShippingOptions", options);
        return answer;
    }

    /** POST enrollment in the old shape: checks, prices and records it. */
    static Object enroll(BackendServer.Call call) {
        JsonObject body = call.bodyObject();
        List<String> problems = problems(body);
        JsonArray cards = body.has("CreditCards") ? body.getAsJsonArray("CreditCards") : new JsonArray();
        JsonObject card = cards.size() > 0 ? cards.get(0).getAsJsonObject() : new JsonObject();
        for (String key : new String[] {"AccountNumber", "NameOnCard", "CVV", "ExpirationMonth", "ExpirationYear"}) {
            if (BackendServer.text(card, key).isEmpty()) {
                problems.add("Please enter your card's name, number, CVV and expiry.");
                break;
            }
        }
        if (!problems.isEmpty()) {
            return BackendServer.error(400, String.join("\n", problems));
        }
        JsonObject order = ShoppingApi.checkout(items(body), BackendServer.text(body, "ShippingType"), "");
        JsonObject answer = new JsonObject();
        answer.addProperty("EnrolleeCustomerKey", "C" + nextId++);
        answer.addProperty("SiteName", BackendServer.text(body, "SiteName"));
        answer.addProperty("Message", "Welcome, " + BackendServer.text(body, "FirstName") + "! Your enrollment is complete.");
        order.add("Enrollment", body);
        order.add("Answer", answer);
        ShoppingApi.orders(call.session, "enrollments").add(order);
        return answer;
    }

    /** The country's states as the old screens read them. */
    private static JsonArray states(String country) {
        JsonArray states = new JsonArray();
        JsonElement seed = EnrollmentApi.SEED.getAsJsonObject("States").get(country.toUpperCase());
        for (JsonElement s : seed == null ? new JsonArray() : seed.getAsJsonArray()) {
            JsonObject state = new JsonObject();
            state.addProperty("Name", s.getAsJsonObject().get("StateName").getAsString());
            state.addProperty("Code", s.getAsJsonObject().get("StateCode").getAsString());
            states.add(state);
        }
        return states;
    }

    /** EnrollmentProducts by item code: {one-time quantity, autoship quantity}; unknown codes are left out. */
    private static Map<String, int[]> items(JsonObject body) {
        Map<String, int[]> items = new LinkedHashMap<>();
        if (body.has("EnrollmentProducts")) {
            for (JsonElement e : body.getAsJsonArray("EnrollmentProducts")) {
                JsonObject p = e.getAsJsonObject();
                String code = p.get("ItemCode").getAsString();
                if (ShoppingApi.product(code) != null) {
                    int[] q = items.computeIfAbsent(code, k -> new int[2]);
                    q[p.get("IsAutoship").getAsBoolean() ? 1 : 0] += p.get("Qty").getAsInt();
                }
            }
        }
        items.values().removeIf(q -> q[0] == 0 && q[1] == 0);
        return items;
    }

    private static List<String> problems(JsonObject body) {
        List<String> problems = new ArrayList<>();
        int type = BackendServer.has(body, "EnrollmentType") ? body.get("EnrollmentType").getAsInt() : 0;
        for (String field : new String[] {"FirstName", "LastName", "Email", "DOB"}) {
            if (!BackendServer.has(body, field)) {
                problems.add(field + " is required.");
            }
        }
        if (type != 3 && !BackendServer.has(body, "Password")) {
            problems.add("Password is required.");
        }
        if (type == 4 && !BackendServer.has(body, "SiteName")) {
            problems.add("SiteName is required.");
        }
        if (BackendServer.has(body, "Email") && BackendServer.emailInUse(body.get("Email").getAsString())) {
            problems.add("This email is already in use.");
        }
        if (items(body).isEmpty()) {
            problems.add("Please choose at least one product.");
        }
        return problems;
    }
}
