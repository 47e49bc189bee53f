// Stand-in for the app's image server, which does not exist here: a small HTTP server on loopback.
// POST /images stores the request body and answers with the URL to fetch it; GET /images/<id>
// serves it back. A request without "Authorization: Bearer <token>" gets 401.
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImageServer {
    private final HttpServer server;
    private final String token;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * Starts a server on loopback; port 0 takes a free port.
     */
    public ImageServer(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/images", this::handle);
        server.start();
    }

    /** The address to give the app as its "undercooked.server.url" setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.sendResponseHeaders(401, -1);
            } else if (exchange.getRequestMethod().equals("POST")) {
                String id = UUID.randomUUID() + ".jpg";
                images.put(id, exchange.getRequestBody().readAllBytes());
                send(exchange, 200, "text/plain", (url() + "/images/" + id).getBytes());
            } else {
                String path = exchange.getRequestURI().getPath();
                byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    send(exchange, 200, "image/jpeg", image);
                }
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
