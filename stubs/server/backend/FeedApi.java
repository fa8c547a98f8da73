// Stand-in backend (see BackendServer): the new shell's feeds (timeline, news, media library), one news
// article or media item, and the events, all read from seed/feed.json and all needing a session.
// The code gives none of these paths; they are the old shell's twins' paths: "feed/5" (ActivNews),
// "Feed/14" (ActivMediaLibrary), "feed/{5|14}/{id}" (ActivMediaView) and "event" (ActivEvents); the
// timeline takes the plainest of them, "feed". Feeds answer {"FeedItems": [...]}, each item's
// "Payload" (timeline, library) being a JSON string, as the screens parse it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FeedApi implements BackendServer.Api {
    /** The MediaType of news articles; every other media item is in the media library. */
    private static final int NEWS = 2;

    private final JsonObject seed = BackendServer.seed("feed").getAsJsonObject();

    @Override
    public void register(BackendServer server) {
        server.route("GET", "feed", true, call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("timeline")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("Payload", row.get("Payload").toString());
                rows.add(row);
            }
            return feed(rows);
        });
        server.route("GET", "feed/5", true, call -> {
            JsonArray news = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("media")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("MediaType").getAsInt() == NEWS) {
                    JsonObject item = new JsonObject();
                    item.add("NewsArticleId", m.get("Id"));
                    item.add("Headline", m.get("Title"));
                    item.add("SubHeadline", m.get("SubHeadline"));
                    item.add("ImageUrl", m.get("ThumbUrl"));
                    // The old shell's news list reads the same row from a Payload string.
                    JsonObject payload = new JsonObject();
                    payload.add("id", m.get("Id"));
                    payload.add("headline", m.get("Title"));
                    payload.add("nohtmlbody", m.get("SubHeadline"));
                    payload.add("thumburl", m.get("ThumbUrl"));
                    item.addProperty("Payload", payload.toString());
                    news.add(item);
                }
            }
            return feed(news);
        });
        // The first section holds the featured stories.
        server.route("GET", "feed/14", true, call -> {
            JsonArray sections = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("library")) {
                JsonArray tiles = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("Media")) {
                    JsonObject m = media(id.getAsInt());
                    JsonObject tile = new JsonObject();
                    tile.add("id", m.get("Id"));
                    tile.add("headline", m.get("Title"));
                    tile.add("subject", m.get("SubHeadline"));
                    tile.add("thumburl", m.get("ThumbUrl"));
                    tiles.add(tile);
                }
                JsonObject payload = new JsonObject();
                payload.add("mediatiles", tiles);
                JsonObject section = new JsonObject();
                section.add("Title", e.getAsJsonObject().get("Title"));
                section.addProperty("Payload", payload.toString());
                sections.add(section);
            }
            return feed(sections);
        });
        server.route("GET", "feed/5/{id}", true, call -> item(call, true));
        server.route("GET", "feed/14/{id}", true, call -> item(call, false));
        server.route("GET", "event", true, call -> seed.getAsJsonArray("events"));
    }

    private static JsonObject feed(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("FeedItems", items);
        return answer;
    }

    private JsonObject media(int id) {
        for (JsonElement e : seed.getAsJsonArray("media")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A news article (feed/5) or library item (feed/14), with the old shell's names for its fields too. */
    private Object item(BackendServer.Call call, boolean news) {
        JsonObject m = media(Integer.parseInt(call.params.get(0)));
        if (m == null || (m.get("MediaType").getAsInt() == NEWS) != news) {
            return BackendServer.error(404, "No such item.");
        }
        JsonObject answer = m.deepCopy();
        answer.add("Headline", m.get("Title"));
        answer.add("Body", m.get("Text"));
        answer.addProperty("featured", seed.getAsJsonArray("library").get(0).getAsJsonObject()
                .getAsJsonArray("Media").contains(m.get("Id")));
        return answer;
    }
}
