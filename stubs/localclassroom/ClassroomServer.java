/*
 * Stand-in for the live classroom's server (the teacher's side), which can't be had here: okhttp's
 * MockWebServer, serving TLS with a certificate for localhost that it makes at start (okhttp-tls),
 * upgrades a request for /ws/student to a WebSocket and sends the class's messages to the app, one
 * by one, in the app's own message format, once the app has sent its first message (its "enter").
 * It computes nothing: what it sends is a file.
 *
 * The app opens its classroom connection (wss) at its backend's host and port; the backend
 * stand-in hands each TLS connection on to the port named by "backend.tls.port", which start()
 * sets to this server's port. The app's WebSocket client trusts the JVM's default trust store, so
 * start() writes one holding the certificate (target/classroom-truststore.p12) and names it in
 * javax.net.ssl.trustStore.
 *
 * Settings (system properties): "classroom.messages", the file of messages to send, one JSON
 * message a line, blank lines skipped; by default the file beside this one that is named after
 * the connection's courseType query value and the action of the app's first message, as the real
 * server tells a class, a mock class and a playback apart (stubs/localclassroom/1-1012.jsonl
 * for entering a live class, 1-1170.jsonl for its playback, 7-1412.jsonl for a mock live class,
 * 5-1312.jsonl for an AI class); a message names a file of the backend stand-in (a video) by a URL
 * that begins with "{backend}", which is sent as the backend stand-in's own address;
 * "classroom.pause.ms", the pause before each message (default 1000); "classroom.log", the file
 * that every text the app sends back is appended to, a line each (default
 * target/classroom-received.log).
 */
package localclassroom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClassroomServer {

    private static final String PORT = "backend.tls.port";
    private static final char[] TRUST_STORE_PASSWORD = "classroom".toCharArray();

    private ClassroomServer() {
    }

    /**
     * Starts the server once for the JVM (later calls do nothing) and points the backend stand-in's
     * TLS connections and the JVM's trust store at it.
     */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (System.getProperty(PORT) != null) {
            return;
        }
        HeldCertificate localhost = new HeldCertificate.Builder()
                .addSubjectAlternativeName("localhost")
                .build();
        trust(localhost);
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(localhost)
                .build();
        MockWebServer server = new MockWebServer();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path != null && path.startsWith("/ws/student")) {
                    String courseType = request.getRequestUrl().queryParameter("courseType");
                    return new MockResponse().withWebSocketUpgrade(new Classroom(courseType));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty(PORT, String.valueOf(server.getPort()));
    }

    /** Writes a trust store holding only the certificate and makes it the JVM's default one. */
    private static void trust(HeldCertificate certificate) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("classroom", certificate.certificate());
        File file = new File("target/classroom-truststore.p12").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, TRUST_STORE_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(TRUST_STORE_PASSWORD));
    }

    /** One pupil's connection: the messages go out one by one, and what comes back is kept. */
    private static final class Classroom extends WebSocketListener {

        private final String courseType;
        private boolean entered;

        Classroom(String courseType) {
            this.courseType = courseType;
        }

        private void send(WebSocket webSocket, File messages) {
            try {
                List<String> lines = Files.readAllLines(messages.toPath(), StandardCharsets.UTF_8);
                long pause = Long.parseLong(System.getProperty("classroom.pause.ms", "1000"));
                for (String line : lines) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    Thread.sleep(pause);
                    if (!webSocket.send(line.trim().replace("{backend}", "http://" + System.getProperty("localbackend.running")))) {
                        return;
                    }
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(final WebSocket webSocket, String text) {
            if (!entered) {
                entered = true;
                int action;
                try {
                    action = new JSONObject(text).optInt("action");
                } catch (JSONException e) {
                    action = 0;
                }
                String name = courseType + "-" + action + ".jsonl";
                final File messages = new File(System.getProperty("classroom.messages", "stubs/localclassroom/" + name));
                Thread sender = new Thread(() -> send(webSocket, messages), "classroom-stand-in");
                sender.setDaemon(true);
                sender.start();
            }
            File log = new File(System.getProperty("classroom.log", "target/classroom-received.log")).getAbsoluteFile();
            log.getParentFile().mkdirs();
            synchronized (ClassroomServer.class) {
                try (Writer out = Files.newBufferedWriter(log.toPath(), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    out.write(text.replace('\n', ' ') + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }
    }
}
