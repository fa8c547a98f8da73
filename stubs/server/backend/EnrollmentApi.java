// Stand-in backend (see BackendServer): enrolling a new customer or distributor. Countries, types,
// business kits, the enrollment catalogue, states, tax classifications and terms come from
// seed/enrollment.json (the catalogue from seed/shopping.json); enrollments are checked, priced
// and recorded per session.
// The code gives no path for pricing or saving an enrollment: those are the old enrollment
// screens' (enroll.ActivEnrollCard) enrollment/calculator and POST enrollment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EnrollmentApi implements BackendServer.Api {
    static final JsonObject SEED = BackendServer.seed("enrollment").getAsJsonObject();
    private static int nextId = 9001;

    @Override
    public void register(BackendServer server) {
        server.route("GET", "enrollment/countries", true, call -> SEED.get("Countries"));
        server.route("GET", "enrollment/types/{language}", true, call -> SEED.get("Types"));
        server.route("GET", "enrollment/businesskits/{language}/{type}", true, call -> kits(call.params.get(1)));
        server.route("GET", "enrollment/producttree/{language}/{type}", true, call -> ShoppingApi.tree());
        server.route("GET", "location/states/{country}", true, call -> {
            JsonElement states = SEED.getAsJsonObject("States").get(call.params.get(0).toUpperCase());
            return states == null ? new JsonArray() : states;
        });
        server.route("GET", "tax/classifications", true, call -> SEED.get("TaxClassifications"));
        server.route("GET", "enrollment/terms/{language}/{type}", true, call -> {
            JsonObject answer = new JsonObject();
            answer.add("Terms", SEED.get("Terms"));
            return answer;
        });
        server.route("POST", "enrollment/validate", true, call -> {
            if (call.bodyObject().has("EnrollmentProducts")) {
                return OldEnrollApi.validate(call);
            }
            List<String> problems = problems(call.bodyObject());
            JsonObject answer = new JsonObject();
            answer.addProperty("IsValid", problems.isEmpty());
            answer.addProperty("Messages", String.join("\n", problems));
            return answer;
        });
        server.route("POST", "enrollment/calculator", true, call -> {
            if (call.bodyObject().has("EnrollmentProducts")) {
                return OldEnrollApi.calculator(call);
            }
            JsonObject body = call.bodyObject();
            return ShoppingApi.checkout(items(body), BackendServer.text(body, "ShippingMethodId"),
                    BackendServer.text(body, "AutoshipStartDate"));
        });
        server.route("POST", "enrollment", true, call -> {
            if (call.bodyObject().has("EnrollmentProducts")) {
                return OldEnrollApi.enroll(call);
            }
            JsonObject body = call.bodyObject();
            List<String> problems = problems(body);
            if (!problems.isEmpty()) {
                return BackendServer.error(400, String.join("\n", problems));
            }
            if (!body.has("CreditCard") || ShoppingApi.cardMissing(body.getAsJsonObject("CreditCard"))) {
                return BackendServer.error(400, "Please enter your card's name, number, CVV and expiry.");
            }
            JsonObject order = ShoppingApi.checkout(items(body), BackendServer.text(body, "ShippingMethodId"),
                    BackendServer.text(body, "AutoshipStartDate"));
            int id = nextId++;
            JsonObject answer = new JsonObject();
            answer.addProperty("Message", "Welcome, " + body.get("FirstName").getAsString() + "! Your enrollment is complete.");
            answer.addProperty("OrderIds", String.valueOf(id));
            answer.addProperty("AutoshipIds", order.get("AutoshipTotal").getAsDouble() > 0 ? "A" + id : "");
            answer.addProperty("DistributorId", body.get("EnrollmentType").getAsInt() == 4 ? "D" + id : "");
            answer.addProperty("EnrolleeCustomerKey", "C" + id);
            order.add("Enrollment", body);
            order.add("Answer", answer);
            ShoppingApi.orders(call.session, "enrollments").add(order);
            return answer;
        });
    }

    /** The business kits of this enrollment type, with the fields the app reads. */
    static JsonArray kits(String type) {
        JsonArray kits = new JsonArray();
        for (JsonElement k : SEED.getAsJsonArray("BusinessKits")) {
            if (k.getAsJsonObject().get("EnrollmentType").getAsString().equals(type)) {
                kits.add(kit(k.getAsJsonObject().get("ItemCode").getAsString()));
            }
        }
        return kits;
    }

    /** A business kit with the fields the app reads, or null. */
    static JsonObject kit(String code) {
        for (JsonElement k : SEED.getAsJsonArray("BusinessKits")) {
            if (k.getAsJsonObject().get("ItemCode").getAsString().equalsIgnoreCase(code)) {
                return ShoppingApi.describe(k.getAsJsonObject().deepCopy(), null);
            }
        }
        return null;
    }

    /** The enrollment's products and business packages, by item code. */
    private static Map<String, int[]> items(JsonObject body) {
        Map<String, int[]> items = new LinkedHashMap<>();
        for (String list : new String[] {"EnrollmentPackages", "Products"}) {
            if (body.has(list) && body.get(list).isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray(list)) {
                    JsonObject p = e.getAsJsonObject();
                    String code = p.get("ItemCode").getAsString();
                    if (ShoppingApi.product(code) != null) {
                        items.put(code, new int[] {p.get("Quantity").getAsInt(), p.get("AutoshipQuantity").getAsInt()});
                    }
                }
            }
        }
        return items;
    }

    private static List<String> problems(JsonObject body) {
        List<String> problems = new ArrayList<>();
        for (String field : new String[] {"FirstName", "LastName", "Email"}) {
            if (!BackendServer.has(body, field)) {
                problems.add(field + " is required.");
            }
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
