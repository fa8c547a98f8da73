// Stand-in backend (see BackendServer): the dashboard's cards and the HyperWallet status, computed
// from seed/dashboard.json and the session (the Prospector card from its last prospector/hotcold
// report); both need a session. The code gives neither path; they are the plainest beside
// "profile": "dashboard" (a JSON array of cards, as CardFactory reads them) and "hyperwallet" (the
// wallet status: its balances per currency and its transactions).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class DashboardApi implements BackendServer.Api {
    private final JsonObject seed = BackendServer.seed("dashboard").getAsJsonObject();

    @Override
    public void register(BackendServer server) {
        server.route("GET", "dashboard", true, call -> {
            JsonArray cards = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject().deepCopy();
                switch (card.get("Key").getAsString()) {
                    case "Avatar":
                        card.add("Name", section(call.session.account.get("Name").getAsString()));
                        card.add("Rank", section(call.session.account.get("CurrentRankName").getAsString()));
                        card.add("Avatar", section(call.session.account.get("ProfilePicUrl").getAsString()));
                        break;
                    case "PieChart": {
                        int legs = 0;
                        for (JsonElement slice : card.getAsJsonArray("PieSlice")) {
                            legs += slice.getAsJsonObject().getAsJsonObject("Amount").get("Value").getAsInt();
                        }
                        card.add("TotalLegsText", section(String.valueOf(legs)));
                        break;
                    }
                    case "Prospector": {
                        // Hot, cold, won and unsorted (the pending count), in the order the card
                        // shows them: the session's last prospector/hotcold report, the seed before.
                        JsonObject counts = (JsonObject) call.session.data.getOrDefault("prospectorCounts",
                                seed.getAsJsonObject("prospects"));
                        JsonArray columns = new JsonArray();
                        int total = 0;
                        for (String name : new String[] {"Hot", "Cold", "Won", "Unsorted"}) {
                            String key = name.equals("Unsorted") ? "PendingCount" : name + "Count";
                            JsonObject column = new JsonObject();
                            column.add("Text", section(counts.get(key).getAsString()));
                            column.add("Label", section(name));
                            columns.add(column);
                            total += counts.get(key).getAsInt();
                        }
                        card.add("Columns", columns);
                        card.add("TotalText", section(String.valueOf(total)));
                        break;
                    }
                    case " ": {
                        // The progress bar card: volume towards the target.
                        double volume = card.get("Volume").getAsDouble();
                        double target = card.get("Target").getAsDouble();
                        card.addProperty("Progress", Math.min(1, volume / target));
                        card.addProperty("ProgressFormatted", String.format(Locale.US, "%.0f / %.0f", volume, target));
                        card.addProperty("ProgressText", String.format(Locale.US, "%.0f to go", Math.max(0, target - volume)));
                    }
                }
                cards.add(card);
            }
            return cards;
        });
        server.route("GET", "hyperwallet", true, call -> {
            JsonObject wallet = seed.getAsJsonObject("wallet");
            JsonArray balances = new JsonArray();
            for (JsonElement c : wallet.getAsJsonArray("Currencies")) {
                JsonObject currency = c.getAsJsonObject();
                double sum = 0;
                for (JsonElement t : wallet.getAsJsonArray("Transactions")) {
                    if (t.getAsJsonObject().get("Currency").equals(currency.get("Code"))) {
                        sum += t.getAsJsonObject().get("Amount").getAsDouble();
                    }
                }
                JsonObject balance = new JsonObject();
                balance.add("ImageUrl", currency.get("ImageUrl"));
                balance.add("Name", currency.get("Name"));
                balance.addProperty("Amount", sum);
                balance.addProperty("AmountFormatted", money(currency, sum));
                balance.addProperty("Url", wallet.get("Url").getAsString() + currency.get("Code").getAsString());
                balances.add(balance);
            }
            JsonArray transactions = new JsonArray();
            for (JsonElement t : wallet.getAsJsonArray("Transactions")) {
                JsonObject transaction = t.getAsJsonObject().deepCopy();
                JsonObject currency = currency(wallet, transaction.get("Currency").getAsString());
                transaction.add("ImageUrl", currency.get("ImageUrl"));
                transaction.addProperty("AmountFormatted", money(currency, transaction.get("Amount").getAsDouble()));
                // The date as a number that sorts as the date does: 2027-03-05T14:00:00 -> 20270305140000.
                transaction.addProperty("dateint",
                        Long.parseLong(transaction.get("TransactionDate").getAsString().replaceAll("[^0-9]", "")));
                transactions.add(transaction);
            }
            JsonObject status = new JsonObject();
            status.add("Balances", balances);
            status.add("Transactions", transactions);
            return status;
        });
    }

    private static JsonObject section(String value) {
        JsonObject section = new JsonObject();
        section.addProperty("Value", value);
        return section;
    }

    private static JsonObject currency(JsonObject wallet, String code) {
        for (JsonElement c : wallet.getAsJsonArray("Currencies")) {
            if (c.getAsJsonObject().get("Code").getAsString().equals(code)) {
                return c.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No currency " + code);
    }

    private static String money(JsonObject currency, double amount) {
        return (amount < 0 ? "-" : "") + currency.get("Symbol").getAsString() + String.format(Locale.US, "%.2f", Math.abs(amount));
    }
}
