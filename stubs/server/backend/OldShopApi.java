// Stand-in backend (see BackendServer): the old shell's own shop calls. The cart, items, shipping
// and orders are ShoppingApi's (shopping/cart, updateitem, updatecartshipping and saveorder serve
// both shells); here are the old shell's other views of them.
// The code gives no path for the autoship list (fragments.AutoshipFragment): shopping/autoship,
// beside the other shopping/ calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class OldShopApi implements BackendServer.Api {
    @Override
    public void register(BackendServer server) {
        // The cart with its items and summary (the same as shopping/cart).
        server.route("GET", "shopping/cart/all", true, call -> ShoppingApi.cart(call.session));
        // Sets an item's order quantity, keeping its autoship quantity; 0 and 0 removes it.
        server.route("POST", "shopping/cart", true, call -> {
            JsonObject body = call.bodyObject();
            String code = body.has("ItemCode") ? body.get("ItemCode").getAsString() : "";
            if (ShoppingApi.product(code) == null) {
                return BackendServer.error(400, "No such product: " + code);
            }
            int qty = body.get("Quantity").getAsInt();
            if (qty < 0) {
                return BackendServer.error(400, "A quantity can't be negative.");
            }
            Map<String, int[]> items = ShoppingApi.items(call.session);
            ShoppingApi.setItem(call.session, code, qty, items.containsKey(code) ? items.get(code)[1] : 0);
            return ShoppingApi.cart(call.session);
        });
        // The catalogue's groups (categories), one page of them all.
        server.route("GET", "shopping/products/{page}", true,
                call -> call.params.get(0).equals("1") ? ShoppingApi.tree() : new JsonArray());
        server.route("GET", "shopping/product/classifications", true, call -> {
            JsonArray classifications = new JsonArray();
            for (JsonElement c : ShoppingApi.SEED.getAsJsonArray("Categories")) {
                JsonObject row = new JsonObject();
                row.add("Code", c.getAsJsonObject().get("CategoryId"));
                row.add("Name", c.getAsJsonObject().get("Name"));
                classifications.add(row);
            }
            return classifications;
        });
        // Each placed order with autoship items: a header row (OrderId, count, day, total), then those items.
        server.route("GET", "shopping/autoship", true, call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject order : ShoppingApi.orders(call.session, "orders")) {
                if (order.get("AutoshipTotal").getAsDouble() <= 0) {
                    continue;
                }
                JsonObject header = new JsonObject();
                JsonArray items = new JsonArray();
                int count = 0;
                for (JsonElement e : order.getAsJsonArray("CartItems")) {
                    JsonObject item = e.getAsJsonObject();
                    int autoship = item.get("AutoshipQuantity").getAsInt();
                    if (autoship > 0) {
                        JsonObject row = new JsonObject();
                        row.add("Name", item.get("Name"));
                        row.add("PriceFormatted", item.get("AutoshipPriceFormatted"));
                        row.addProperty("Quantity", autoship);
                        row.add("ImageUrl", item.get("ImageUrl"));
                        items.add(row);
                        count += autoship;
                    }
                }
                header.add("OrderId", order.get("OrderId"));
                header.addProperty("Quantity", count);
                for (JsonElement s : order.getAsJsonArray("Summary")) {
                    if (s.getAsJsonObject().get("Id").getAsString().equals("AUTOSHIPDATE")) {
                        header.add("NextRunDateFormatted", s.getAsJsonObject().get("Value"));
                    }
                }
                header.addProperty("TotalFormatted", ShoppingApi.money(order.get("AutoshipTotal").getAsDouble()));
                rows.add(header);
                rows.addAll(items);
            }
            return rows;
        });
    }
}
