// Stand-in backend (see BackendServer): the old shell's tickets and group offers, per session.
// The events themselves are FeedApi's ("event", seed/feed.json, with their ticket types); here:
// the customer's tickets ("customerticket", grouped by event as ActivEvents lists them), buying
// tickets ("ticket/buy"), sharing one with another customer ("customerticket/share"), and the
// group offers ("rgo/groupoffer/{id}", "rgo/purchase"), whose price drops as more orders join.
// Seed: seed/events.json (the tickets each account starts with, the customers tickets can go to,
// the offers).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class EventsApi implements BackendServer.Api {
    private final JsonObject seed = BackendServer.seed("events").getAsJsonObject();
    private final JsonArray events = BackendServer.seed("feed").getAsJsonObject().getAsJsonArray("events");

    @Override
    public void register(BackendServer server) {
        server.route("GET", "customerticket", true, call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : events) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                JsonArray mine = new JsonArray();
                for (JsonObject t : tickets(call.session)) {
                    if (t.get("EventId").equals(row.get("Id"))) {
                        JsonObject ticket = new JsonObject();
                        ticket.add("Id", t.get("Id"));
                        ticket.add("QrCode", t.get("QrCode"));
                        mine.add(ticket);
                    }
                }
                row.add("AllMyTickets", mine);
                if (mine.size() > 0) {
                    rows.add(row);
                }
            }
            return rows;
        });
        server.route("POST", "ticket/buy", true, call -> {
            JsonObject body = call.bodyObject();
            JsonObject event = null;
            for (JsonElement e : events) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("Tickets")) {
                    if (t.getAsJsonObject().get("ItemCode").getAsString().equals(BackendServer.text(body, "ItemCode"))) {
                        event = e.getAsJsonObject();
                    }
                }
            }
            if (event == null) {
                return BackendServer.error(404, "No such ticket.");
            }
            int quantity = quantity(body);
            if (quantity < 1 || quantity > 10) {
                return BackendServer.error(400, "You can buy 1 to 10 tickets at a time.");
            }
            List<JsonObject> mine = tickets(call.session);
            synchronized (mine) {
                for (int i = 0; i < quantity; i++) {
                    mine.add(newTicket(call.session, event.get("Id")));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Message", "You bought " + quantity + " ticket(s) for " + event.get("Name").getAsString() + ".");
            return answer;
        });
        server.route("POST", "customerticket/share", true, call -> {
            JsonObject body = call.bodyObject();
            String to = BackendServer.text(body, "CustomerKey");
            List<JsonObject> mine = tickets(call.session);
            JsonObject ticket = null;
            for (JsonObject t : mine) {
                if (t.get("Id").getAsString().equals(BackendServer.text(body, "CustomerTicketId"))) {
                    ticket = t;
                }
            }
            if (ticket == null) {
                return BackendServer.error(404, "You have no such ticket.");
            }
            if (!seed.getAsJsonObject("customers").has(to.toUpperCase(Locale.ROOT))
                    || to.equalsIgnoreCase(call.session.account.get("CustomerKey").getAsString())) {
                return BackendServer.error(400, "No other customer has the id " + to + ".");
            }
            mine.remove(ticket);
            JsonObject answer = new JsonObject();
            answer.addProperty("Message", "The ticket now belongs to "
                    + seed.getAsJsonObject("customers").get(to.toUpperCase(Locale.ROOT)).getAsString() + ".");
            return answer;
        });
        server.route("GET", "rgo/groupoffer/{id}", true, call -> {
            JsonObject offer = offer(call.params.get(0));
            return offer == null ? BackendServer.error(404, "No such group offer.") : state(call.session, offer);
        });
        server.route("POST", "rgo/purchase", true, call -> {
            JsonObject body = call.bodyObject();
            JsonObject offer = offer(BackendServer.text(body, "GroupOfferID"));
            if (offer == null) {
                return BackendServer.error(404, "No such group offer.");
            }
            int quantity = quantity(body);
            if (quantity < 1) {
                return BackendServer.error(400, "Please choose a quantity.");
            }
            call.session.data.merge("rgo" + offer.get("Id").getAsString(), quantity, (a, b) -> (int) a + (int) b);
            JsonObject now = state(call.session, offer);
            JsonObject answer = new JsonObject();
            answer.addProperty("Msg", "You joined " + offer.get("Name").getAsString() + " with " + quantity
                    + " order(s). The price is now " + now.get("CurrentPriceFormatted").getAsString() + ".");
            return answer;
        });
    }

    /** The session's tickets, first filled from the seed (outside the map's own update, as newTicket writes the map). */
    @SuppressWarnings("unchecked")
    private List<JsonObject> tickets(BackendServer.Session session) {
        synchronized (session) {
            List<JsonObject> list = (List<JsonObject>) session.data.get("tickets");
            if (list == null) {
                list = java.util.Collections.synchronizedList(new ArrayList<>());
                JsonArray start = seed.getAsJsonObject("tickets").getAsJsonArray(session.account.get("login").getAsString());
                for (int i = 0; start != null && i < start.size(); i++) {
                    list.add(newTicket(session, start.get(i)));
                }
                session.data.put("tickets", list);
            }
            return list;
        }
    }

    /** A ticket to the event with the session's next ticket id. */
    private static JsonObject newTicket(BackendServer.Session session, JsonElement eventId) {
        int id = 1000 + (int) session.data.merge("lastticket", 1, (a, b) -> (int) a + (int) b);
        JsonObject t = new JsonObject();
        t.addProperty("Id", id);
        t.add("EventId", eventId);
        t.addProperty("QrCode", "http://127.0.0.1/qr/" + id + ".png");
        return t;
    }

    private static int quantity(JsonObject body) {
        try {
            return Integer.parseInt(BackendServer.text(body, "Quantity"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject offer(String id) {
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The offer as it stands: the orders so far (the seed's and this session's), the price of the
     * last tier reached (the list price before any), and the next tier's count and price.
     */
    private static JsonObject state(BackendServer.Session session, JsonObject offer) {
        int count = offer.get("Orders").getAsInt() + (int) session.data.getOrDefault("rgo" + offer.get("Id").getAsString(), 0);
        double list = offer.get("Price").getAsDouble();
        double current = list;
        JsonObject next = null;
        JsonArray prices = new JsonArray();
        for (JsonElement e : offer.getAsJsonArray("Tiers")) {
            JsonObject tier = e.getAsJsonObject();
            if (tier.get("KCount").getAsInt() <= count) {
                current = tier.get("Price").getAsDouble();
            } else if (next == null) {
                next = tier;
            }
            JsonObject row = new JsonObject();
            row.add("KCount", tier.get("KCount"));
            row.addProperty("PriceFormatted", money(tier.get("Price").getAsDouble()));
            prices.add(row);
        }
        JsonObject answer = new JsonObject();
        BackendServer.copy(offer, answer, "Id", "Name", "Text", "ImageUrl", "Expires");
        answer.addProperty("CurrentCount", count);
        answer.addProperty("NextCount", next == null ? count : next.get("KCount").getAsInt());
        answer.addProperty("NextCountDiff", next == null ? 0 : next.get("KCount").getAsInt() - count);
        answer.addProperty("PriceFormatted", money(list));
        answer.addProperty("CurrentPriceFormatted", money(current));
        answer.addProperty("PercentOff", Math.round((list - current) * 100 / list));
        answer.addProperty("NextDropPriceFormatted", money(next == null ? current : next.get("Price").getAsDouble()));
        answer.add("Prices", prices);
        return answer;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%.2f", amount);
    }
}
