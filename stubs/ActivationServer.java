/*
 * Answers every path under /aa/ and records it with its form; a field without = is stored with an
 * empty value, and paths other than the two scripts get status 404 with the body "4".
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the vendor's activation (licence) server, which can't be had here. It always
 * refuses: an HTTPS server on 127.0.0.1:443 that reads the form the app posts and answers
 * aa_sender.php (request a code) with "false" and aa.php (check a code) with 4, "combination of
 * e-mail and code not found". Its key pair is made by keytool into target/ (build.sh); the tests
 * point the app's host name at it with stubs/hosts.
 */
public class ActivationServer {

    private final HttpsServer server;
    /** The path and form of the last request, as the server read them. */
    public volatile String lastPath;
    public volatile Map<String, String> lastForm;

    public ActivationServer(String keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/aa/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            String path = exchange.getRequestURI().getPath();
            lastForm = form;
            lastPath = path;
            byte[] reply = (path.endsWith("/aa_sender.php") ? "false" : "4").getBytes(StandardCharsets.UTF_8);
            int status = path.endsWith("/aa_sender.php") || path.endsWith("/aa.php") ? 200 : 404;
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
