/*
 * Stand-in for the AI vision endpoint (an outside server that cannot be had here): a loopback HTTP
 * server that answers an OpenAI-compatible chat-completion POST with the reply text it was given,
 * or with the HTTP status it was given. It keeps the last request body for inspection.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AiEndpointStandIn implements AutoCloseable {
    private final HttpServer server;
    public volatile String replyText = "";
    public volatile int status = 200;
    public volatile String lastRequest;
    public volatile String lastAuthorization;

    public AiEndpointStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The key is only recorded, never checked, unlike OpenAI, which answers 401 without a
            // valid one.
            lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            String body;
            int code = status;
            try {
                JSONObject request = new JSONObject(lastRequest);
                JSONObject message = new JSONObject().put("role", "assistant").put("content", replyText);
                // Unlike OpenAI, the reply omits id, object, created, usage and each choice's
                // finish_reason.
                body = new JSONObject().put("model", request.optString("model"))
                        .put("choices", new JSONArray().put(new JSONObject().put("index", 0).put("message", message))).toString();
            } catch (Exception e) {
                body = "{\"error\":\"bad request\"}";
                code = 400;
            }
            byte[] bytes = (code == 200 ? body : "{\"error\":\"server error\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
