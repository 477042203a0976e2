/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
 * machine (the JDK's com.sun.net.httpserver) that answers the app's requests from a folder of
 * JSON files. It computes nothing: every answer is a record of the data folder.
 *
 * Data folder: the setting "backend.data" (a system property), by default stubs/localbackend/data
 * under the working folder. A request for the path /a/b is answered from the file a/b.json there:
 * a JSON array of records, each {"params": {...}, "code": ..., "message": ..., "data": ...}. The
 * first record whose params all equal the request's parameters (query, form fields, or the
 * top-level fields of a JSON body) answers; the reply is that record without "params", with code
 * "0" and message "" where the record gives none. A request that no record answers gets code
 * "404" and a message. Any other file of the folder (an image, an H5 page) is served as it is, at
 * its path (a folder's path serves its index.html); a record names such a file by a URL that begins with "{backend}", which the reply
 * turns into this server's own address (http://host:port). Every request (method, path, parameters) is appended to the log file named by the
 * setting "backend.log", by default target/backend-requests.log.
 *
 * What a request changes (a bind): the one thing the server keeps is the requests that a record
 * answered with code "0". A record holding "after": "/a/b" answers only once a request for /a/b
 * that carried the record's params has been so answered (a family account's check-auth finds its
 * pupil bound after its bind).
 *
 * Key exchange: a record whose reply holds "resp" (the photo store's settings) is answered only to a
 * request whose JSON body carries "key", the app's AES key and iv ({"key": ..., "iv": ...}) encrypted
 * with the public key of its asset id_rsa_pub.key: the server reads them with the private key (the
 * setting "backend.key", by default id_rsa.key of the data folder, which is not served) and sends
 * "resp" encrypted under them (AES/CBC/PKCS5Padding, then Base64). A key it can't read gets code "403".
 *
 * Photo store (Aliyun OSS): its host, photo-store.invalid, resolves nowhere (under Robolectric the
 * OSS SDK would take a host that resolves for an IP address); the JVM's proxy selector sends requests
 * for it to this server. A PUT keeps its body as the object at its path under the setting
 * "backend.store", by default target/photo-store, and a GET of that path serves it back.
 *
 * The app opens its classroom connection (wss) at the same host as its other requests. A
 * connection to this port that opens with a TLS handshake is therefore handed on, byte for byte,
 * to the port named by the setting "backend.tls.port", which the classroom stand-in sets when it
 * starts; plain HTTP goes to the records above, its request line taken as a lenient server takes
 * it (characters that a URI may not hold, such as raw JSON in a query, percent-encoded).
 */
package localbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.AbstractMap;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** Marks, for the whole JVM, that the server runs (Robolectric may load this class more than once). */
    private static final String RUNNING = "localbackend.running";

    /** The photo store's host, as the store's settings record names it. */
    private static final String STORE_HOST = "photo-store.invalid";

    private final File dataDir;
    private final File logFile;
    private final File keyFile;
    private final File storeDir;
    /** The requests answered with code "0", each its path and parameters: what "after" asks. */
    private final List<Map.Entry<String, Map<String, String>>> answered = new CopyOnWriteArrayList<>();

    private BackendServer(File dataDir, File logFile) {
        this.dataDir = dataDir;
        this.logFile = logFile;
        this.keyFile = new File(dataDir, "id_rsa.key");
        this.storeDir = new File(System.getProperty("backend.store", "target/photo-store"));
    }

    /**
     * Starts the server where apiHost points (the app's api_host setting, e.g. "://localhost:8080"),
     * once for the JVM: later calls do nothing.
     */
    public static synchronized void start(String apiHost) throws IOException {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        String host = apiHost.replaceFirst("^[a-z]*://", "");
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        int colon = host.lastIndexOf(':');
        int port = colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1));
        String name = colon < 0 ? host : host.substring(0, colon);

        final BackendServer backend = new BackendServer(
                new File(System.getProperty("backend.data", "stubs/localbackend/data")),
                new File(System.getProperty("backend.log", "target/backend-requests.log")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(threads);
        server.start();
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName(name));
        int httpPort = server.getAddress().getPort();
        threads.execute(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    threads.execute(() -> handOn(client, httpPort, threads));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        System.setProperty(RUNNING, name + ":" + port);
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return STORE_HOST.equals(uri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(name, port)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                direct.connectFailed(uri, address, e);
            }
        });
    }

    /** Relays a connection to the records' HTTP port, or, when it opens with a TLS handshake, to backend.tls.port. */
    private static void handOn(Socket client, int httpPort, ExecutorService threads) {
        try {
            PushbackInputStream in = new PushbackInputStream(client.getInputStream(), 1);
            int first = in.read();
            if (first < 0) {
                client.close();
                return;
            }
            in.unread(first);
            String tlsPort = System.getProperty("backend.tls.port");
            if (first == 0x16 && tlsPort == null) {
                client.close();
                return;
            }
            Socket target = new Socket(InetAddress.getLoopbackAddress(), first == 0x16 ? Integer.parseInt(tlsPort) : httpPort);
            InputStream back = target.getInputStream();
            threads.execute(() -> copy(target, back, client));
            if (first != 0x16) {
                target.getOutputStream().write(requestLine(in));
            }
            copy(client, in, target);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /**
     * The request line of a plain HTTP connection, with the characters that a URI may not hold
     * (such as the braces of raw JSON in a query) percent-encoded, as a lenient server takes them.
     * Each connection carries one request: the replies close it.
     */
    private static byte[] requestLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            if ("{}|\\^`[]".indexOf(b) >= 0) {
                line.write(String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
            } else {
                line.write(b);
            }
            if (b == '\n') {
                break;
            }
        }
        return line.toByteArray();
    }

    /** Copies in (from's input) to to's output until it ends, then ends to's output. */
    private static void copy(Socket from, InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            readForm(text, params);
        }
        log(exchange.getRequestMethod(), path, params);

        if ("PUT".equals(exchange.getRequestMethod())) {
            File object = new File(storeDir, path);
            object.getParentFile().mkdirs();
            Files.write(object.toPath(), body);
            send(exchange, "text/plain", new byte[0]);
            return;
        }
        for (File dir : new File[]{dataDir, storeDir}) {
            File file = new File(dir, path);
            if (file.isDirectory()) {
                file = new File(file, "index.html");
            }
            if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath()) && !file.equals(keyFile)) {
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                send(exchange, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(file.toPath()));
                return;
            }
        }
        JSONObject reply = answer(new File(dataDir, path.replaceAll("/+$", "") + ".json"), params);
        if (reply != null && "0".equals(reply.optString("code"))) {
            answered.add(new AbstractMap.SimpleEntry<>(path, params));
        }
        if (reply == null) {
            reply = new JSONObject().put("code", "404")
                    .put("message", "The backend stand-in holds no record for " + path + " with these parameters");
        } else if (reply.has("resp")) {
            reply = sealed(reply, params.get("key"));
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The reply with "resp" encrypted under the AES key and iv that sealedKey carries, or a refusal. */
    private JSONObject sealed(JSONObject reply, String sealedKey) throws JSONException {
        try {
            String pem = new String(Files.readAllBytes(new File(System.getProperty("backend.key", keyFile.getPath())).toPath()),
                    StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----", "");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem))));
            JSONObject session = new JSONObject(new String(rsa.doFinal(Base64.getMimeDecoder().decode(sealedKey)),
                    StandardCharsets.UTF_8));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(session.getString("iv").getBytes(StandardCharsets.UTF_8)));
            byte[] resp = aes.doFinal(reply.get("resp").toString().getBytes(StandardCharsets.UTF_8));
            return reply.put("resp", Base64.getEncoder().encodeToString(resp));
        } catch (Exception e) {
            return new JSONObject().put("code", "403").put("message", "The backend stand-in can't read the request's key");
        }
    }

    /** Whether the record's params all equal those of the request. */
    private static boolean matches(JSONObject record, Map<String, String> params) {
        JSONObject wanted = record.optJSONObject("params");
        boolean matches = true;
        for (Iterator<String> keys = wanted == null ? null : wanted.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            matches &= wanted.optString(key).equals(params.get(key));
        }
        return matches;
    }

    /** The first record of file whose params all match (and whose "after" was answered), as the reply, or null. */
    private JSONObject answer(File file, Map<String, String> params) throws IOException, JSONException {
        if (!file.isFile()) {
            return null;
        }
        JSONArray records = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{backend}", "http://" + System.getProperty(RUNNING)));
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            String after = record.optString("after", null);
            if (matches(record, params) && (after == null || answered.stream().anyMatch(
                    done -> done.getKey().equals(after) && matches(record, done.getValue())))) {
                JSONObject reply = new JSONObject().put("code", "0").put("message", "");
                for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!"params".equals(key) && !"after".equals(key)) {
                        reply.put(key, record.get(key));
                    }
                }
                return reply;
            }
        }
        return null;
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private synchronized void log(String method, String path, Map<String, String> params) throws IOException {
        File dir = logFile.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer out = Files.newBufferedWriter(logFile.toPath(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            out.write(method + " " + path + " " + new JSONObject(params) + "\n");
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
