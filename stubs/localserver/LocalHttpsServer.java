// Local replacement for the HTTPS services the app posts to (Tencent OCR, a Google-style text
// detection endpoint, Face++): one com.sun.net.httpserver.HttpsServer on 127.0.0.1:443. The build
// makes target/hosts (/etc/hosts plus the services' host names on 127.0.0.1) and the key pair
// target/local-tls.p12 with keytool; the test JVM gets them as -Djdk.net.hosts.file and
// -Djavax.net.ssl.trustStore, and the server serves that key pair.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalHttpsServer {
    static final String PASSWORD = "changeit";

    private static final Map<String, HttpHandler> HANDLERS = new LinkedHashMap<>();
    private static HttpsServer server;

    static {
        HANDLERS.put("/fcgi-bin/ocr/ocr_generalocr", new TencentOcrHandler());
        HANDLERS.put(VisionOcrHandler.PATH, new VisionOcrHandler());
        HANDLERS.put(FaceppDetectHandler.PATH, new FaceppDetectHandler());
    }

    /** Adds a service; it answers at once when the server already runs. */
    public static synchronized void register(String path, HttpHandler handler) {
        HANDLERS.put(path, handler);
        if (server != null) {
            try {
                server.removeContext(path);
            } catch (IllegalArgumentException e) {
                // not registered yet
            }
            server.createContext(path, handler);
        }
    }

    /** https://localhost + path: an address on this server that the trust store's key covers. */
    public static String url(String path) {
        return "https://localhost" + path;
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File keyStore = new File(System.getProperty("javax.net.ssl.trustStore", "target/local-tls.p12"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        // Under Robolectric Conscrypt is the first provider, and the JDK's own TLS then fails.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool());
        for (Map.Entry<String, HttpHandler> entry : HANDLERS.entrySet()) {
            https.createContext(entry.getKey(), entry.getValue());
        }
        https.start();
        server = https;
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
