// Stand-in backend (see BackendServer): the old shell's action reports. The code gives no paths:
// actionreports lists them and actionreports/{Id} gives one report's rows. A report lists the team
// members of seed/reports.json that carry all of its columns, with their names and those columns.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ReportsApi implements BackendServer.Api {
    private static final JsonObject SEED = BackendServer.seed("reports").getAsJsonObject();

    @Override
    public void register(BackendServer server) {
        server.route("GET", "actionreports", true, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement r : SEED.getAsJsonArray("Reports")) {
                JsonObject row = r.getAsJsonObject().deepCopy();
                row.remove("Columns");
                list.add(row);
            }
            return list;
        });
        server.route("GET", "actionreports/{id}", true, call -> {
            for (JsonElement r : SEED.getAsJsonArray("Reports")) {
                if (r.getAsJsonObject().get("Id").getAsString().equals(call.params.get(0))) {
                    return rows(r.getAsJsonObject().getAsJsonArray("Columns"));
                }
            }
            return BackendServer.error(404, "No such report: " + call.params.get(0));
        });
    }

    private static JsonArray rows(JsonArray columns) {
        JsonArray rows = new JsonArray();
        members:
        for (JsonElement m : SEED.getAsJsonArray("Team")) {
            JsonObject member = m.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("FirstName", member.get("FirstName"));
            row.add("LastName", member.get("LastName"));
            for (JsonElement c : columns) {
                if (!member.has(c.getAsString())) {
                    continue members;
                }
                row.add(c.getAsString(), member.get(c.getAsString()));
            }
            rows.add(row);
        }
        return rows;
    }
}
