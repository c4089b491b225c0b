/*
 * Stand-in for every server the app talks to (its own backend, the ticket, coach, movie and shop
 * servers, and the public APIs). It can't reach them, so this small HTTP server answers in their
 * place from seed data (stubdata/*.json on the class path) and from what it was sent while running.
 * The app reaches it through the JVM's http proxy setting, so requests arrive with absolute URIs
 * and each area's Handler picks its own by host, path and parameters.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

    /** One handler per area; the first that answers wins. */
    public final List<Handler> handlers = Arrays.<Handler>asList(
            new CoreHandler(), new NewsHandler(), new LiveHandler(), new PlayersHandler(),
            new TrafficHandler(), new BusHandler(), new TicketHandler(), new MovieHandler(),
            new CoachHandler(), new PersonalHandler(), new DisclosureHandler(),
            new ElectricityHandler(), new FileHandler());

    private HttpServer http;

    public StubServer() {
        handler(MovieHandler.class).users = handler(PersonalHandler.class);
    }

    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    @SuppressWarnings("unchecked")
    public <T extends Handler> T handler(Class<T> type) {
        for (Handler h : handlers) if (type.isInstance(h)) return (T) h;
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI(),
                    ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            res = null;
            for (Handler h : handlers) {
                res = h.handle(req);
                if (res != null) break;
            }
            if (res == null) {
                System.err.println("stub-server: unhandled " + req.method + " " + req.uri + " " + req.params);
                res = Response.status(404, "no stand-in for " + req.uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
