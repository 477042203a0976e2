/*
 * Runs a JDK HttpServer on the loopback address at a port chosen by the system, so tests can point
 * HTTP code at url(path). on() registers one context per path. Its handler first reads the whole
 * request and records it, then lets a Responder write the answer, and finally closes the exchange.
 * The status-and-text overload and serveFile are canned responders built on the same path.
 * requests is a synchronized list because handlers run on the server's threads while the test
 * reads it, and close() stops the server without delay.
 */
package com.solsabex.framework;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP server on 127.0.0.1 for the tests: answers each path with what the test sets, and keeps
 * the requests it was sent.
 */
public class LoopbackServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static class Request {
        /**
         * Filled from the request as received; contentType and range stay null when the header is
         * absent.
         */
        public String method;
        public String uri;
        public String contentType;
        public String range;
        /**
         * Request body decoded as UTF-8 for easy comparison in assertions.
         */
        public String body;
    }

    /** What the server answers; Range requests get a 206 with the rest of body. */
    public interface Responder {
        void respond(HttpExchange exchange, byte[] requestBody) throws IOException;
    }

    private final HttpServer server;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public LoopbackServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default; contexts
        // can still be added after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
    }

    public String url(String path) {
        // Reads the port actually bound, since the constructor asked for port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * HttpServer matches contexts by path prefix, so a path also answers longer URIs below it;
     * registering the same path twice makes createContext throw.
     */
    public void on(String path, final Responder responder) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The body is drained before the responder runs so it can be both recorded and
                // passed on; the stream cannot be read twice.
                byte[] body = readAll(exchange.getRequestBody());
                Request request = new Request();
                request.method = exchange.getRequestMethod();
                request.uri = exchange.getRequestURI().toString();
                request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                request.range = exchange.getRequestHeaders().getFirst("Range");
                request.body = new String(body, StandardCharsets.UTF_8);
                // The request is recorded before responding, so it is kept even if the responder
                // throws.
                requests.add(request);
                responder.respond(exchange, body);
                exchange.close();
            }
        });
    }

    /** Answers path with status and text. */
    public void on(String path, final int status, final String text) {
        on(path, new Responder() {
            @Override
            public void respond(HttpExchange exchange, byte[] requestBody) throws IOException {
                send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Serves data, honouring "Range: bytes=N-". */
    public void serveFile(String path, final byte[] data) {
        on(path, new Responder() {
            @Override
            public void respond(HttpExchange exchange, byte[] requestBody) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range == null) {
                    send(exchange, 200, data);
                    return;
                }
                // Non-digits are stripped, so "bytes=100-" gives 100. With 250 bytes of data this
                // sends Content-Range "bytes 100-249/250" and the last 150 bytes.
                int from = Integer.parseInt(range.replaceAll("[^0-9]", ""));
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                byte[] rest = new byte[data.length - from];
                System.arraycopy(data, from, rest, 0, rest.length);
                send(exchange, 206, rest);
            }
        });
    }

    public static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        // A length of -1 tells HttpServer that no body follows, while 0 would mean chunked; empty
        // data therefore uses -1.
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        // Closing the body stream completes the response.
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at end of stream; partial reads are copied by count.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
