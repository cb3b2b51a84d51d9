// Stand-in for the app's theme server, which can't be had: it lists the cards of cards.csv for the
// category asked for and serves the images in images/, beside this folder. Run it alone with
// `java stubs/server/themeserver/ThemeServer.java [port]` from the project's root.
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ThemeServer {

    public static final int PORT = 8099;
    private static final Path ROOT = Path.of("stubs", "server");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/get_notification_detail.php", ThemeServer::cards);
        server.createContext("/images/", ThemeServer::image);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    private static void cards(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || form.get("atoken") == null || form.get("cat_id") == null) {
            send(exchange, 400, "application/json", "{\"success\":0,\"data\":[]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(ROOT.resolve("cards.csv"))) {
            String[] card = line.split(",");
            if (line.startsWith("#") || card.length != 3 || !card[1].equals(form.get("cat_id"))) {
                continue;
            }
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(card[0])
                    .append(",\"disp_img\":\"").append(base).append(card[2])
                    .append("\",\"cat_id\":").append(card[1]).append('}');
        }
        send(exchange, 200, "application/json", ("{\"success\":1,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        Path file = ROOT.resolve("images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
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
