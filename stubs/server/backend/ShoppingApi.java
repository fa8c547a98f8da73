// Stand-in backend (see BackendServer): the shop. Product tree, the session's cart, shipping and
// orders; totals and business volume are computed from seed/shopping.json.
// The code gives no path for changing shipping or placing an order: those are the old checkout's
// (com.Valrenor.itworks.ActivShopCheckout) shopping/updatecartshipping and shopping/saveorder.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ShoppingApi implements BackendServer.Api {
    static final JsonObject SEED = BackendServer.seed("shopping").getAsJsonObject();
    private static int nextOrderId = 5001;

    @Override
    public void register(BackendServer server) {
        server.route("GET", "shopping/producttree", true, call -> tree());
        server.route("GET", "shopping/cart", true, call -> cart(call.session));
        server.route("POST", "shopping/updateitem", true, call -> {
            JsonObject body = call.bodyObject();
            String code = body.get("ItemCode").getAsString();
            if (product(code) == null) {
                return BackendServer.error(400, "No such product: " + code);
            }
            int qty = body.get("Quantity").getAsInt();
            int autoship = body.get("AutoshipQuantity").getAsInt();
            if (qty < 0 || autoship < 0) {
                return BackendServer.error(400, "A quantity can't be negative.");
            }
            setItem(call.session, code, qty, autoship);
            return cart(call.session);
        });
        server.route("POST", "shopping/updatecartshipping", true, call -> {
            JsonObject body = call.bodyObject();
            if (BackendServer.has(body, "ShippingId")) {
                call.session.data.put("shipping", body.get("ShippingId").getAsString());
            }
            if (BackendServer.has(body, "AutoshipDate")) {
                call.session.data.put("autoshipDate", body.get("AutoshipDate").getAsString());
            }
            return cart(call.session);
        });
        server.route("POST", "shopping/saveorder", true, call -> {
            Map<String, int[]> items = items(call.session);
            if (items.isEmpty()) {
                return BackendServer.error(400, "Your cart is empty.");
            }
            JsonObject body = call.bodyObject();
            if (body.has("CreditCard") && cardMissing(body.getAsJsonObject("CreditCard"))) {
                return BackendServer.error(400, "Please enter your card's name, number, CVV and expiry.");
            }
            String shipping = BackendServer.has(body, "ShippingId") ? body.get("ShippingId").getAsString()
                    : (String) call.session.data.getOrDefault("shipping", "");
            JsonObject order = checkout(items, shipping, (String) call.session.data.getOrDefault("autoshipDate", ""));
            String orderId = String.valueOf(nextOrderId++);
            order.addProperty("OrderId", orderId);
            order.add("CreditCard", body.get("CreditCard"));
            orders(call.session, "orders").add(order);
            items.clear();
            JsonObject answer = new JsonObject();
            answer.addProperty("Message", "Your order has been placed.");
            answer.addProperty("OrderId", orderId);
            return answer;
        });
    }

    /** A card as the app's CreditCard model leaves it when nothing was entered. */
    static boolean cardMissing(JsonObject card) {
        return !BackendServer.has(card, "CardholderName") || !BackendServer.has(card, "CardNumber")
                || !BackendServer.has(card, "Cvv") || !BackendServer.has(card, "ExpirationMonth") || card.get("ExpirationMonth").getAsInt() == 0
                || !BackendServer.has(card, "ExpirationYear") || card.get("ExpirationYear").getAsInt() == 0;
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> orders(BackendServer.Session session, String key) {
        return (List<JsonObject>) session.data.computeIfAbsent(key, k -> new ArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, int[]> items(BackendServer.Session session) {
        return (Map<String, int[]>) session.data.computeIfAbsent("cart", k -> new LinkedHashMap<String, int[]>());
    }

    /** Sets an item's quantities in the session's cart; 0 and 0 removes it. */
    static void setItem(BackendServer.Session session, String code, int qty, int autoship) {
        Map<String, int[]> items = items(session);
        if (qty == 0 && autoship == 0) {
            items.remove(code);
        } else {
            items.put(code, new int[] {qty, autoship});
        }
    }

    static JsonObject cart(BackendServer.Session session) {
        return checkout(items(session), (String) session.data.getOrDefault("shipping", ""),
                (String) session.data.getOrDefault("autoshipDate", ""));
    }

    static String money(double value) {
        return String.format(Locale.US, "%s%.2f", SEED.get("Currency").getAsString(), value);
    }

    /** The catalogue, each product with the fields the app reads. */
    static JsonArray tree() {
        JsonArray tree = SEED.getAsJsonArray("Categories").deepCopy();
        for (JsonElement c : tree) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("Products")) {
                describe(p.getAsJsonObject(), c.getAsJsonObject());
            }
        }
        return tree;
    }

    static JsonObject describe(JsonObject p, JsonObject category) {
        if (category != null) {
            p.addProperty("CategoryId", category.get("CategoryId").getAsString());
            p.addProperty("CategoryName", category.get("Name").getAsString());
        }
        p.addProperty("PriceFormatted", money(p.get("Price").getAsDouble()));
        p.addProperty("AutoshipPriceFormatted", p.has("AutoshipPrice") ? money(p.get("AutoshipPrice").getAsDouble()) : "");
        p.addProperty("BusinessVolumeString", p.get("BusinessVolume").getAsInt() + " BV");
        p.addProperty("CurrencyString", SEED.get("Currency").getAsString());
        p.addProperty("ImageUrl", "");
        p.addProperty("Quantity", 0);
        p.addProperty("AutoshipQuantity", 0);
        if (!p.has("AllowOnAutoOrder")) {
            p.addProperty("AllowOnAutoOrder", false);
        }
        if (!p.has("AutoshipPrice")) {
            p.addProperty("AutoshipPrice", 0);
        }
        return p;
    }

    /** A shop product or an enrollment business kit, or null. */
    static JsonObject product(String code) {
        for (JsonElement c : SEED.getAsJsonArray("Categories")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("Products")) {
                if (p.getAsJsonObject().get("ItemCode").getAsString().equalsIgnoreCase(code)) {
                    return describe(p.getAsJsonObject().deepCopy(), c.getAsJsonObject());
                }
            }
        }
        return EnrollmentApi.kit(code);
    }

    private static JsonObject method(String id) {
        JsonArray methods = SEED.getAsJsonArray("ShippingMethods");
        for (JsonElement m : methods) {
            if (m.getAsJsonObject().get("ShippingMethodId").getAsString().equals(id)) {
                return m.getAsJsonObject();
            }
        }
        return methods.get(0).getAsJsonObject();
    }

    /**
     * The cart's items, summary rows (subtotal, business volume, shipping, total, and for autoship
     * items their total and day), shipping methods and autoship days, plus the numbers recorded
     * with an order.
     */
    static JsonObject checkout(Map<String, int[]> items, String shippingId, String autoshipDate) {
        JsonArray cartItems = new JsonArray();
        double subtotal = 0, autoshipTotal = 0, volume = 0, autoshipVolume = 0;
        for (Map.Entry<String, int[]> e : items.entrySet()) {
            JsonObject p = product(e.getKey());
            p.addProperty("Quantity", e.getValue()[0]);
            p.addProperty("AutoshipQuantity", e.getValue()[1]);
            cartItems.add(p);
            subtotal += p.get("Price").getAsDouble() * e.getValue()[0];
            autoshipTotal += p.get("AutoshipPrice").getAsDouble() * e.getValue()[1];
            volume += p.get("BusinessVolume").getAsDouble() * e.getValue()[0];
            autoshipVolume += p.get("BusinessVolume").getAsDouble() * e.getValue()[1];
        }
        JsonObject method = method(shippingId);
        double shipping = subtotal > 0 ? method.get("Price").getAsDouble() : 0;
        JsonArray summary = new JsonArray();
        row(summary, "SUBTOTAL", "Subtotal", money(subtotal));
        row(summary, "BUSINESSVOLUME", "Business volume", String.valueOf((int) volume));
        row(summary, "SHIPPING", "Shipping (" + method.get("Name").getAsString() + ")", money(shipping));
        row(summary, "TOTAL", "Total", money(subtotal + shipping));
        JsonArray dates = SEED.getAsJsonArray("AutoshipDates");
        if (autoshipTotal > 0) {
            row(summary, "AUTOSHIPTOTAL", "Autoship total", money(autoshipTotal));
            String day = dates.get(0).getAsJsonObject().get("Name").getAsString();
            for (JsonElement d : dates) {
                if (d.getAsJsonObject().get("Value").getAsString().equals(autoshipDate)) {
                    day = d.getAsJsonObject().get("Name").getAsString();
                }
            }
            row(summary, "AUTOSHIPDATE", "Autoship date", day);
        }
        JsonObject answer = new JsonObject();
        answer.add("CartItems", cartItems);
        answer.add("Summary", summary);
        answer.add("ShippingMethods", SEED.getAsJsonArray("ShippingMethods"));
        answer.add("AutoshipDates", dates);
        answer.addProperty("ShippingMethodId", method.get("ShippingMethodId").getAsString());
        answer.addProperty("Total", subtotal + shipping);
        answer.addProperty("BusinessVolume", volume);
        answer.addProperty("AutoshipTotal", autoshipTotal);
        answer.addProperty("AutoshipBusinessVolume", autoshipVolume);
        return answer;
    }

    private static void row(JsonArray summary, String id, String title, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("Id", id);
        r.addProperty("Title", title);
        r.addProperty("Value", value);
        summary.add(r);
    }
}
