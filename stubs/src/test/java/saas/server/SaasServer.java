/*
 * Serves the app's API over HTTPS on the loopback address, on a port the system picks. start
 * builds a TLS context from a key store that keytool makes once per JVM. Each request is logged
 * and then answered from the seeded store: heartbeat replies go out as the store builds them;
 * other replies get error_code 0 and error_msg "ok", or the code and message of an ApiException. A
 * null reply gives 404, and a JSON or runtime failure gives 500 with the exception text.
 * trustInThisJvm replaces the JVM-wide default SSL context with one that trusts only this
 * certificate.
 */
package saas.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the SaaS HTTP server (outside code, not available): an HTTPS server on 127.0.0.1
 * that answers the app's API from a {@link SaasStore} loaded from a seed file.
 *
 * <p>Base URL: {@link #getSaasUrl()}. Call {@link #trustInThisJvm()} once so HttpsURLConnection accepts the
 * server's self-made certificate. Replies are always HTTP 200 with a flat JSON object
 * (error_code, error_msg and the payload beside them); an unknown path gets 404.
 */
public class SaasServer implements AutoCloseable {
    private static final String PASSWORD = "saas-stub";
    /** Key store with the server's key and certificate (SAN ip:127.0.0.1), made once per JVM. */
    private static KeyStore keyStore;

    /** One logged request. */
    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String path, Map<String, String> query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final SaasStore store;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private ExecutorService executor;

    /** @param seed seed JSON file (see {@link SaasStore}) */
    public SaasServer(File seed) throws IOException, JSONException {
        this.store = new SaasStore(seed);
    }

    /** Starts listening on 127.0.0.1. */
    public SaasServer start() throws IOException, GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD.toCharArray());
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "saas-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * Call only between start and close, since server is null before start and after close.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "https://127.0.0.1:PORT/saas/v1", the stand-in for SAAS_SERVER_URL. */
    public String getSaasUrl() {
        return "https://127.0.0.1:" + getPort() + "/saas/v1";
    }

    public SaasStore getStore() {
        return store;
    }

    /** Requests received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests received so far on one path, e.g. "/saas/v1/member/join". */
    public List<Request> getRequests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : getRequests()) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Makes HTTPS connections of this JVM trust the server's certificate (and only it): sets the
     * default SSLSocketFactory of HttpsURLConnection and the default SSLContext.
     */
    public static void trustInThisJvm() throws IOException, GeneralSecurityException {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        Certificate cert = keyStore().getCertificate("saas");
        trusted.setCertificateEntry("saas", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Runs the JDK's keytool once to make a self-signed key pair for 127.0.0.1. */
    private static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        if (keyStore != null) {
            return keyStore;
        }
        File dir = Files.createTempDirectory("saas-server").toFile();
        File file = new File(dir, "server.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "saas", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        file.delete();
        dir.delete();
        keyStore = ks;
        return ks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(path, query, body));
            JSONObject reply;
            if ("/saas/v1/report_heartbeat".equals(path)) {
                reply = store.heartbeat(query, body);
            } else {
                try {
                    reply = store.call(path, query, body);
                    if (reply != null) {
                        reply.put("error_code", 0).put("error_msg", "ok");
                    }
                } catch (SaasStore.ApiException e) {
                    reply = new JSONObject().put("error_code", e.code).put("error_msg", e.getMessage());
                }
            }
            byte[] out = (reply == null ? "not found" : reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    reply == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (JSONException | RuntimeException e) {
            byte[] out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /** Query parameters; values are decoded as UTF-8, a repeated name keeps its last value. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
