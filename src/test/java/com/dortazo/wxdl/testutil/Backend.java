package com.dortazo.wxdl.testutil;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Test harness: starts the stand-in server once, points the JVM's http and https proxy at it (so no
 * request leaves this machine), trusts its certificate, and lets a screen's background work finish.
 */
public final class Backend {
    /** The server: loaded once for the JVM, not once per Robolectric sandbox (see OneServerConfigurer). */
    public static final class Running {
        public static StubServer server;
        public static String port;
        public static String httpsPort;
    }

    private Backend() {
    }

    /** The running stand-in server, started on first use. */
    public static StubServer start() {
        StubServer server;
        synchronized (Running.class) {
            if (Running.server == null) {
                try {
                    StubServer s = new StubServer();
                    Running.port = String.valueOf(s.start());
                    Running.httpsPort = String.valueOf(s.httpsProxyPort);
                    Running.server = s;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            server = Running.server;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Running.port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Running.httpsPort);
        System.setProperty("http.nonProxyHosts", "");
        // https is answered with the stand-in's own certificate: trust it (and only it)
        System.setProperty("javax.net.ssl.trustStore", server.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.KEY_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds. A condition that throws
     * (a row not there yet) counts as not holding; the last such error is reported at the end.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException last = null;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                AssertionError failed = new AssertionError("condition not reached in 10 s");
                if (last != null) failed.initCause(last);
                throw failed;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
