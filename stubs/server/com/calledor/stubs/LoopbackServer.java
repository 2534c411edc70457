// Stands in for the servers the program talks to and that can't be had here: the log server
// (logs.example, applog.example), the update server (updates.example and the apk download host),
// the TLE feeds and the speech model download. Built for tests and runs, not into the app.
package com.calledor.stubs;

import com.sun.net.httpserver.Headers;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An HTTP server on the loopback address, on the JDK's com.sun.net.httpserver. It answers each
 * request with the status and body it was given (for its path, else the default answer) and keeps
 * what it was sent: method, Host, path, headers and body of each request.
 *
 * new LoopbackServer() listens on a free port for plain http (see url(path)). https(port, hosts)
 * listens with TLS on a fixed port, for addresses the code fixes in a constant: their host names
 * are mapped to 127.0.0.1 with the JDK's -Djdk.net.hosts.file, and the certificate is a self-signed
 * one made for those names at start; sslContext() trusts it.
 */
public class LoopbackServer implements AutoCloseable {

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Headers headers;
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.path = exchange.getRequestURI().toString();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A field of a form-encoded body (name=value&...), decoded; null when absent. */
        public String form(String name) {
            for (String pair : text().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    private static final class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    // Certificates made in this run, by host names: making one takes seconds
    private static final Map<String, SSLContext> CONTEXTS = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final SSLContext sslContext;
    private volatile Answer answer = new Answer(200, new byte[0]);
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private volatile String heldPath;
    private volatile int heldAfter;
    private final CountDownLatch held = new CountDownLatch(1);
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<Headers> headers = new CopyOnWriteArrayList<>();
    public final List<byte[]> bodies = new CopyOnWriteArrayList<>();

    /** Plain http on the loopback address, on a free port. */
    public LoopbackServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), null);
    }

    private LoopbackServer(HttpServer server, SSLContext sslContext) {
        this.server = server;
        this.sslContext = sslContext;
        server.createContext("/", this::handle);
        // A held answer does not keep the other requests waiting
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "LoopbackServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * https on the loopback address at this port (443 for an address without one), with a
     * self-signed certificate for these host names.
     */
    public static LoopbackServer https(int port, String... hosts) throws Exception {
        String key = String.join(",", hosts);
        // The key is the host names joined in the order given, so the same names in another order
        // make and cache a second certificate.
        SSLContext context = CONTEXTS.get(key);
        if (context == null) {
            context = selfSigned(hosts);
            CONTEXTS.put(key, context);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return new LoopbackServer(server, context);
    }

    /** A TLS context with a new self-signed certificate for these names, which it also trusts. */
    private static SSLContext selfSigned(String... hosts) throws Exception {
        // The temporary file's name is reused as a directory for the keystore, and both are
        // deleted once the keystore is loaded.
        File dir = File.createTempFile("loopback", "");
        dir.delete();
        dir.mkdirs();
        File store = new File(dir, "server.p12");
        char[] password = "loopback".toCharArray();
        StringBuilder names = new StringBuilder("SAN=dns:localhost");
        for (String host : hosts) {
            names.append(",dns:").append(host);
        }
        // The JDK's keytool makes the key pair and the self-signed certificate
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "loopback", "-keyalg", "EC", "-validity", "2",
                "-dname", "CN=localhost", "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        byte[] output = readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        dir.delete();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("loopback", keys.getCertificate("loopback"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    /** Trusts this server's certificate (https only); a client hands it to its connections. */
    public SSLContext sslContext() {
        return sslContext;
    }

    /** Answers the next requests with this status and body (UTF-8). */
    public void serve(int status, String body) {
        serve(status, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the next requests with this status and these bytes (a file such as a zip). */
    public void serve(int status, byte[] body) {
        answer = new Answer(status, body);
    }

    /** Answers the requests for this path (without the query) with this status and these bytes. */
    public void serve(String path, int status, byte[] body) {
        answers.put(path, new Answer(status, body));
    }

    /**
     * Sends only the first bytes of this path's answer and holds the rest until release() (or 30 s),
     * so that a client is seen half-way through a download.
     */
    public void holdAfter(String path, int bytes) {
        heldAfter = bytes;
        heldPath = path;
    }

    public void release() {
        held.countDown();
    }

    /** The address of a path on this server, as "http://127.0.0.1:port/path". */
    public String url(String path) {
        return (sslContext == null ? "http://" : "https://") + server.getAddress().getAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + path;
    }

    /** Waits up to millis for the count of kept requests to reach count; true when it did. */
    public boolean await(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms, since handle() signals nothing when a request arrives.
        while (requests.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return requests.size() >= count;
    }

    @Override
    public void close() {
        held.countDown();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(new Request(exchange, body));
        paths.add(exchange.getRequestURI().toString());
        headers.add(exchange.getRequestHeaders());
        bodies.add(body);
        // Whatever the method, host or body, the answer is chosen by path alone: that path's own
        // answer, else the default in force when the request arrives.
        Answer answer = answers.getOrDefault(exchange.getRequestURI().getPath(), this.answer);
        // An empty body is sent with length -1, which the JDK server takes as no body at all; any
        // other length is declared up front, so even a held answer announces its full size.
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Holding applies only when the path matches and the answer is longer than heldAfter;
            // the latch counts down once and is never reset, so after release() or close() no
            // later request is held.
            if (exchange.getRequestURI().getPath().equals(heldPath) && heldAfter < answer.body.length) {
                out.write(answer.body, 0, heldAfter);
                out.flush();
                try {
                    held.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.write(answer.body, heldAfter, answer.body.length - heldAfter);
            } else {
                out.write(answer.body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
