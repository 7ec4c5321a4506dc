// Stand-in for the game's subscriptions server, which is not here: HTTPS on 127.0.0.1:443 with the
// key pair of the keystore that the JVM's javax.net.ssl.trustStore setting names. GET
// /api/subscriptions answers 401 to a missing or wrong authorization, 304 with no body when if-match
// equals the data's version, else 200 with the data file.
package gameservice;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SubscriptionsServer implements HttpHandler {
    private final byte[] data;
    private final String version;
    private final String token;
    private final HttpsServer server;
    private volatile int lastStatus;

    private SubscriptionsServer(Path dataFile, String token) throws Exception {
        this.data = Files.readAllBytes(dataFile);
        this.version = JsonParser.parseString(new String(data, "UTF-8")).getAsJsonObject().get("version").getAsString();
        this.token = token;

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/subscriptions", this);
        server.start();
    }

    public static SubscriptionsServer start(Path dataFile, String token) throws Exception {
        return new SubscriptionsServer(dataFile, token);
    }

    /** The status of the last answer sent. */
    public int lastStatus() {
        return lastStatus;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        if (authorization == null || !authorization.equals(token)) {
            send(exchange, 401, null);
        } else if (version.equals(exchange.getRequestHeaders().getFirst("if-match"))) {
            send(exchange, 304, null);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, data);
        }
    }

    private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        lastStatus = status;
    }
}
