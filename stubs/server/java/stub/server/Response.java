/* Part of the stand-in server (see StubServer): an answer. */
package stub.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class Response {
    private static final Gson GSON = new Gson();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A JSON answer: a String is sent as it is, anything else through Gson. */
    public static Response json(Object o) {
        String s = o instanceof String ? (String) o : GSON.toJson(o);
        return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(String contentType, String s) {
        return new Response(200, contentType + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Response status(int code, String message) {
        return new Response(code, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
