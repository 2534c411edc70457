package com.calledor.satellite;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the servers the program talks to over HTTP (the TLE feeds and the like): a server
 * on the loopback address, on a free port, on the JDK's com.sun.net.httpserver. It answers every
 * request with the status and body it was given, and keeps what it was sent: the path, the request
 * headers and the body of each request.
 */
public class LoopbackHttpServer implements AutoCloseable {

    private final HttpServer server;
    private volatile int status = 200;
    private volatile byte[] body = new byte[0];
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<Headers> headers = new CopyOnWriteArrayList<>();
    public final List<byte[]> bodies = new CopyOnWriteArrayList<>();

    public LoopbackHttpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().toString());
            headers.add(exchange.getRequestHeaders());
            bodies.add(readAll(exchange.getRequestBody()));
            byte[] answer = body;
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Answers the next requests with this status and body (UTF-8). */
    public void serve(int status, String body) {
        this.body = body.getBytes(StandardCharsets.UTF_8);
        this.status = status;
    }

    /** Answers the next requests with this status and these bytes (a file such as a zip). */
    public void serve(int status, byte[] body) {
        this.body = body;
        this.status = status;
    }

    /** The address of a path on this server, as "http://127.0.0.1:port/path". */
    public String url(String path) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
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
