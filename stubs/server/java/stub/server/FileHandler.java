/*
 * Part of the stand-in server (see StubServer): the images and files the seed data names. A file is
 * served from stubdata/files/<name> when it is there; any other image URL gets the placeholder picture.
 */
package stub.server;

import java.io.InputStream;

public class FileHandler implements Handler {
    @Override
    public Response handle(Request req) throws Exception {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] bytes = read("/stubdata/files/" + name);
        if (bytes == null && name.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$")) {
            bytes = read("/stubdata/files/placeholder.png");
        }
        return bytes == null ? null : new Response(200, type(name), bytes);
    }

    private static byte[] read(String resource) throws Exception {
        try (InputStream in = FileHandler.class.getResourceAsStream(resource)) {
            return in == null ? null : StubServer.readAll(in);
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.matches(".*\\.jpe?g$")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }
}
