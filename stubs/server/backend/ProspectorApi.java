// Stand-in backend (see BackendServer): prospector's sort counts.
package backend;

import com.google.gson.JsonObject;

class ProspectorApi implements BackendServer.Api {
    static final String[] COUNTS = {"HotCount", "ColdCount", "PendingCount", "UnWorkableCount", "WonCount"};

    /** The app reports its counts per status; the session keeps the latest report, as sent. */
    @Override
    public void register(BackendServer server) {
        server.route("POST", "prospector/hotcold", true, call -> {
            JsonObject body = call.bodyObject();
            JsonObject counts = new JsonObject();
            for (String key : COUNTS) {
                if (!body.has(key) || !body.get(key).isJsonPrimitive() || !body.get(key).getAsJsonPrimitive().isNumber()) {
                    return BackendServer.error(400, key + " is missing.");
                }
                counts.addProperty(key, body.get(key).getAsInt());
            }
            call.session.data.put("prospectorCounts", counts);
            return counts;
        });
    }
}
