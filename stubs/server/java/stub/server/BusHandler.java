/* Part of the stand-in server (see StubServer): the endpoints of bus lines, stops, transfers, subway and polls. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Bus lines by name and by a stop they pass (seed lines with their stops), and polls whose option
 * counts go up with each vote, one vote per device and poll.
 */
public class BusHandler implements Handler {
    private final JsonObject seed = Seed.load("bus");
    private final JsonArray lines = seed.getAsJsonArray("lines");
    /** The polls with their current counts. */
    public final JsonArray votes = seed.getAsJsonArray("votes").deepCopy();
    private final Set<String> voted = new HashSet<>();

    @Override
    public synchronized Response handle(Request req) {
        if (req.is("systemapi_v38/transit/line")) {
            return ok(Seed.search(lines, "linenumber", req.param("line", "")));
        }
        if (req.is("systemapi_v38/transit/site")) {
            String stop = req.param("linename", "");
            JsonArray through = new JsonArray();
            for (JsonElement line : lines) {
                if (Seed.search(line.getAsJsonObject().getAsJsonArray("lists"), "linename", stop).size() > 0) {
                    through.add(line);
                }
            }
            return ok(through);
        }
        if (req.is("news/main/PollNewsList")) {
            String id = req.param("voteid", null);
            if (id != null && Seed.find(votes, "voteid", id) == null) return error(1, "投票不存在");
            return ok(Seed.where(votes, "voteid", id));
        }
        if (req.is("news/main/vote")) {
            JsonObject vote = Seed.find(votes, "voteid", req.param("voteid", ""));
            JsonObject item = vote == null ? null
                    : Seed.find(vote.getAsJsonArray("items"), "voteitemid", req.param("voteitemid", ""));
            if (item == null) return error(1, "投票不存在");
            if (!voted.add(req.param("deviceid", "") + "/" + vote.get("voteid").getAsString())) {
                return error(2, "您已经投过票了");
            }
            item.addProperty("count", item.get("count").getAsInt() + 1);
            return ok(vote.getAsJsonArray("items"));
        }
        return null;
    }

    private static Response ok(JsonArray data) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.addProperty("errorMsg", "");
        out.add("data", data);
        return Response.json(out);
    }

    private static Response error(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", msg);
        return Response.json(out);
    }
}
