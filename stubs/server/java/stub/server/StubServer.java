/*
 * Stand-in for every server the app talks to (its own backend, the ticket, coach, movie and shop
 * servers, and the public APIs). It can't reach them, so this small HTTP server answers in their
 * place from seed data (stubdata/*.json on the class path) and from what it was sent while running.
 * The app reaches it through the JVM's http proxy setting, so requests arrive with absolute URIs
 * and each area's Handler picks its own by host, path and parameters. Its https proxy port answers
 * CONNECT and ends the TLS with a certificate made at start (keyStore, for the tests to trust).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One handler per area; the first that answers wins. */
    public final List<Handler> handlers = Arrays.<Handler>asList(
            new CoreHandler(), new NewsHandler(), new LiveHandler(), new PlayersHandler(),
            new TrafficHandler(), new BusHandler(), new TicketHandler(), new MovieHandler(),
            new CoachHandler(), new PersonalHandler(), new DisclosureHandler(),
            new ElectricityHandler(), new FileHandler());

    /** The https hosts the app calls; the certificate names them. */
    static final String HTTPS_HOSTS = "dns:op.juhe.cn,dns:v.juhe.cn,dns:shop.example";
    public static final String KEY_PASSWORD = "stubstub";

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket connect;
    /** PKCS12 store (KEY_PASSWORD) with the certificate the https side shows. */
    public File keyStore;
    /** The port that answers an https proxy's CONNECT. */
    public int httpsProxyPort;

    public StubServer() {
        handler(MovieHandler.class).users = handler(PersonalHandler.class);
    }

    public int start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::serve);
        https.setExecutor(pool);
        https.start();
        connect = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        httpsProxyPort = connect.getLocalPort();
        pool.execute(() -> {
            while (!connect.isClosed()) {
                try {
                    Socket client = connect.accept();
                    pool.execute(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (connect != null) connect.close();
    }

    /** A self-signed certificate for HTTPS_HOSTS, made by the JDK's keytool. */
    private SSLContext tls() throws Exception {
        keyStore = new File(Files.createTempDirectory("stub-tls").toFile(), "stub.p12");
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", "SAN=" + HTTPS_HOSTS, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD)
                .redirectErrorStream(true).start();
        readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, KEY_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Answers CONNECT and pipes the tunnel to the https side, which ends the TLS. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket back = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // the request head ends at its blank line; read byte by byte so no tunnelled byte is taken
            for (int crlf = 0, b; crlf < 4 && (b = in.read()) >= 0; ) crlf = b == '\r' || b == '\n' ? crlf + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> pipe(in, back));
            pipe(back.getInputStream(), c);
        } catch (IOException ignored) {
            // the client or the https side closed the tunnel
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] b = new byte[8192];
            for (int n; (n = from.read(b)) > 0; ) to.getOutputStream().write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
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
