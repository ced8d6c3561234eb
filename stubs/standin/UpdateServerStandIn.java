/*
 * Stand-in for the update server (an outside server that cannot be had here): answers the version
 * check POST that the app sends by comparing the posted version with the latest it holds for that
 * platform (an offer carries the prompt message it was given), and serves the APK it offers. It
 * runs on loopback, over HTTPS when given an SSLContext (the app upgrades download links to https).
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class UpdateServerStandIn implements AutoCloseable {
    private final HttpServer server;
    private final String scheme;
    /** The latest version of each platform ("android", "astro", "vela"). */
    public final Map<String, String> latest = new ConcurrentHashMap<>();
    /** The APK served for download; null answers the download with HTTP 404. */
    public volatile byte[] apk = "APK".getBytes(StandardCharsets.UTF_8);
    /** The message sent with an offered update; null sends none. */
    public volatile String promptMessage;
    public volatile JSONObject lastRequest;

    public UpdateServerStandIn(SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        if (tls != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
            scheme = "https";
        } else {
            server = HttpServer.create(address, 0);
            scheme = "http";
        }
        server.createContext("/api/v1/version/check", exchange -> {
            int code = 200;
            String body;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                lastRequest = request;
                String newest = latest.get(request.optString("platform"));
                if (newest == null) {
                    code = 404;
                    body = "{}";
                } else {
                    boolean newer = compare(newest, request.optString("currentVersion", "0")) > 0;
                    JSONObject answer = new JSONObject().put("needUpdate", newer).put("forceUpdate", false).put("latestVersion", newest);
                    if (newer) {
                        answer.put("downloadUrl", base() + "/class.apk").put("promptMessage", promptMessage);
                    }
                    body = answer.toString();
                }
            } catch (Exception e) {
                code = 400;
                body = "{}";
            }
            send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/class.apk", exchange -> {
            byte[] bytes = apk;
            send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
        });
        server.start();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Compares dotted versions number by number: 1.10.0 is newer than 1.9.2. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    public String base() {
        return scheme + "://127.0.0.1:" + server.getAddress().getPort();
    }

    public String checkUrl() {
        return base() + "/api/v1/version/check";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
