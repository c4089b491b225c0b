/*
 * Part of the stand-in server (see StubServer): the video player's ad server (the ads of a player
 * node from stubdata/players.json; "404" when the node has none) and the codec server of the native
 * player (a zip of the player's three libraries, in its armv5/ folder, for each CPU kind the seed
 * lists; the libraries are stand-ins that no device could load). Ad requests are counted by node.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PlayersHandler implements Handler {
    private final JsonObject seed = Seed.load("players");
    /** Ad requests received, by node id. */
    public final Map<String, Integer> adRequests = new HashMap<>();

    @Override
    public synchronized Response handle(Request req) throws Exception {
        if (req.is("/apis/Public/Video") && "VideoJsonData.getJsonData".equals(req.params.get("service"))) {
            String node = req.param("nodeid", "");
            adRequests.merge(node, 1, Integer::sum);
            JsonElement ads = seed.getAsJsonObject("ads").get(node);
            JsonObject o = new JsonObject();
            if (ads == null) o.addProperty("data", "404");
            else o.add("data", ads);
            return Response.json(o);
        }
        if (req.path.matches(".*/codec/[^/]+\\.zip")) {
            String cpu = req.path.replaceAll(".*/codec/([^/]+)\\.zip", "$1");
            for (JsonElement e : seed.getAsJsonArray("codecs")) {
                if (e.getAsString().equals(cpu)) return new Response(200, "application/zip", zip(cpu));
            }
            return Response.status(404, "no codec for " + cpu);
        }
        return null;
    }

    private static byte[] zip(String cpu) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("armv5/"));
            zip.closeEntry();
            for (String lib : new String[] {"libffmpeg.so", "libSDL2.so", "libmain.so"}) {
                zip.putNextEntry(new ZipEntry("armv5/" + lib));
                zip.write(("stand-in " + lib + " for " + cpu + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
