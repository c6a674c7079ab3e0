// Stand-in for the app's backend server (tests and the start use it): TLS on 127.0.0.1:443.
package stubs.backend;

import com.google.gson.JsonObject;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the app's backend (the server at https://&lt;server&gt;-back.fieldservice.example/).
 * It listens with TLS on 127.0.0.1:443 and serves every path of the app's ApiEndpoint from the
 * in-memory state of {@link Backend}, loaded from stubs/backend/seed.json. The JVM reaches it by
 * name through stubs/backend/hosts (-Djdk.net.hosts.file) and trusts the certificate made here at
 * start (javax.net.ssl.trustStore).
 */
public final class BackendServer {
    static final Path DIR = Path.of(System.getProperty("user.dir"), "stubs", "backend");
    /** The hosts file the JVM resolves with; the stand-in listens on the address of its first name. */
    static final Path HOSTS = Path.of(System.getProperty("jdk.net.hosts.file", DIR.resolve("hosts").toString()));
    private static String address = "127.0.0.1";
    private static final String RUNNING = "stubs.backend.running";
    private static final String CERTIFICATE = "stubs.backend.certificate";
    private static BackendServer running;
    private static HandshakeCertificates serverCertificates;

    private final MockWebServer server = new MockWebServer();
    /** The state of a server that was shut down: started again, it keeps its data, as a real server does. */
    private static Backend kept;
    private final Backend backend = kept != null ? kept : new Backend(DIR.resolve("seed.json"));
    /** Error pages to give instead of an answer, by path: what a proxy in front of the backend sends when it fails. */
    private final Map<String, MockResponse> errorPages = new HashMap<>();

    /** Starts the stand-in (after a shutdown, with the state it had), or resets and returns the running one. */
    public static synchronized BackendServer start() {
        if (running != null) {
            running.reset();
            return running;
        }
        try {
            // Each Robolectric sandbox loads this class anew: stop the server another one left running.
            Object other = System.getProperties().remove(RUNNING);
            if (other instanceof Closeable) ((Closeable) other).close();
            if (serverCertificates == null) {
                // The JDK's TLS, when it serves, must not reach for x25519 or init its classes under Conscrypt
                // (which Robolectric puts first among the providers): fix the groups and init it now.
                System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1");
                serverCertificates = makeCertificates();
                // Opening one socket makes the JDK set up its TLS classes now, before any request
                // comes in.
                serverCertificates.sslSocketFactory().createSocket().close();
            }
            for (int attempt = 1; ; attempt++) {
                BackendServer s = new BackendServer();
                kept = null;
                s.server.useHttps(serverCertificates.sslSocketFactory(), false);
                s.server.setProtocols(List.of(Protocol.HTTP_1_1));
                s.server.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return s.dispatch(request);
                    }
                });
                try {
                    s.server.start(InetAddress.getByName(address), 443);
                    running = s;
                    System.getProperties().put(RUNNING, (Closeable) s::shutdown);
                    return s;
                } catch (BindException e) {
                    // Another test run on this machine holds the port: wait for it (up to two minutes).
                    if (attempt == 120) throw e;
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** A certificate for every name in the hosts file, and a trust store holding it that the JVM then uses. */
    private static HandshakeCertificates makeCertificates() throws Exception {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(HOSTS)) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (names.isEmpty() && words.length > 1) address = words[0];
            for (int i = 1; i < words.length; i++) names.add(words[i]);
        }
        // One certificate for the whole JVM: a later Robolectric sandbox reuses the trusted one.
        String pem = System.getProperty(CERTIFICATE);
        if (pem != null) return new HandshakeCertificates.Builder().heldCertificate(HeldCertificate.decode(pem)).build();
        HeldCertificate.Builder b = new HeldCertificate.Builder().commonName(names.iterator().next());
        names.forEach(b::addSubjectAlternativeName);
        HeldCertificate cert = b.build();
        System.setProperty(CERTIFICATE, cert.certificatePem() + cert.privateKeyPkcs8Pem());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend-stand-in", cert.certificate());
        Path file = Files.createTempFile("backend-stand-in", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return new HandshakeCertificates.Builder().heldCertificate(cert).build();
    }

    /** Reloads the seed state and forgets issued tokens, player ids, uploaded files and recorded requests. */
    public synchronized void reset() {
        backend.reset();
        errorPages.clear();
    }

    /** Stops listening, so the app finds no server; start() then brings up a new one. */
    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
                kept = backend;
            }
        }
    }

    private synchronized MockResponse dispatch(RecordedRequest rr) {
        // An error page is removed as it is given, so it answers one request only, and
        // backend.handle never sees that request.
        MockResponse page = errorPages.remove(rr.getRequestUrl().encodedPath());
        if (page != null) return page;
        Backend.Req r = new Backend.Req();
        r.method = rr.getMethod();
        r.path = rr.getRequestUrl().encodedPath();
        r.host = rr.getHeader("Host");
        r.auth = rr.getHeader("Authorization");
        for (String name : rr.getRequestUrl().queryParameterNames()) r.query.put(name, rr.getRequestUrl().queryParameter(name));
        MediaType type = rr.getHeader("Content-Type") == null ? null : MediaType.parse(rr.getHeader("Content-Type"));
        Backend.Resp resp;
        try {
            Buffer body = rr.getBody();
            if (type != null && type.subtype().equals("x-www-form-urlencoded")) {
                for (String pair : body.readUtf8().split("&")) {
                    if (pair.isEmpty()) continue;
                    String[] kv = pair.split("=", 2);
                    // A pair without '=' is kept with an empty value.
                    r.form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            } else if (type != null && type.type().equals("multipart")) {
                r.multipart = true;
                MultipartReader reader = new MultipartReader(body, type.parameter("boundary"));
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = param(disposition, "name"), filename = param(disposition, "filename");
                    byte[] bytes = part.body().readByteArray();
                    if (filename != null) r.files.put(name, new Backend.Upload(filename, bytes));
                    else r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
            resp = backend.handle(r);
        } catch (Exception e) {
            // Any failure while reading the body or handling it is sent as a 500 carrying the
            // exception's text.
            resp = Backend.detail(500, e.toString());
        }
        return new MockResponse().setResponseCode(resp.code).setHeader("Content-Type", resp.type).setBody(new Buffer().write(resp.body));
    }

    private static String param(String disposition, String key) {
        // Only quoted values match, so a part whose name or filename is unquoted is read as having
        // none.
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(disposition == null ? "" : disposition);
        return m.find() ? m.group(1) : null;
    }

    /** The next request to this path gets this status and an HTML page, not the backend's JSON. */
    public synchronized void failNext(String path, int code) {
        errorPages.put(path, new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html")
            .setBody("<html><body><h1>Error " + code + "</h1></body></html>"));
    }

    // ---- read access for tests ----

    public synchronized JsonObject order(int id) {
        return copy(backend.t("orders").get(id));
    }

    public synchronized JsonObject complaint(int id) {
        return copy(backend.t("complaints").get(id));
    }

    public synchronized List<JsonObject> complaints() {
        return backend.t("complaints").values().stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    public synchronized List<JsonObject> instructions(int orderId) {
        return copies(backend.rowsOf("instructions", orderId));
    }

    public synchronized List<JsonObject> params(int orderId) {
        return copies(backend.rowsOf("parameters", orderId));
    }

    public synchronized List<JsonObject> details(int orderId) {
        return copies(backend.rowsOf("order_details", orderId));
    }

    public synchronized String playerId(int userId) {
        return backend.playerIds.get(userId);
    }

    /** The file names of every file received, in order. */
    public synchronized List<String> uploadedFiles() {
        return new ArrayList<>(backend.uploadedFiles);
    }

    /** "METHOD /path" of every request received since start or reset. */
    public synchronized List<String> requests() {
        return new ArrayList<>(backend.requests);
    }

    public synchronized int requestCount() {
        return backend.requests.size();
    }

    /** An access token this stand-in issued for the user, expired an hour ago: beyond the app's 60-second leeway. */
    public synchronized String issueExpiredToken(String username) {
        return issueToken(username, "access", -3600);
    }

    /** A token ("access" or "refresh") for the user that expires after ttlSeconds (negative: already expired). */
    public synchronized String issueToken(String username, String type, long ttlSeconds) {
        return backend.jwt.issue(backend.userByName(username).get("id").getAsInt(), type, ttlSeconds);
    }

    /** Changes a global preference, e.g. "detail__modified_timestamp". */
    public synchronized void setPreference(String key, String value) {
        backend.preferences.addProperty(key, value);
    }

    private static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        return rows.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }
}
