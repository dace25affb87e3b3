/*
 * STAND-IN: a small working replacement for the app's web server (HttpClient.BASE_URL and
 * ImageDownloader.IMAGE_URL), which cannot be had here. It runs on the JDK's HTTP server, bound to
 * 127.0.0.1, and answers only the calls that the app makes, from a store loaded from
 * stubs/seed.json that changes as the app writes to it. Images come from stubs/images.
 */
package catalogserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogServer {

    private static final String[] TABLES = {"trade", "generic", "therapeutic", "drug", "featured_products", "news_feed"};

    private final HttpServer server;
    private final File imageDir;
    private final JsonObject store;
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Every sync report posted. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public CatalogServer(File dir, int port) throws IOException {
        imageDir = new File(dir, "images");
        try (FileReader seed = new FileReader(new File(dir, "seed.json"))) {
            store = JsonParser.parseReader(seed).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AppData/", this::appData);
        server.createContext("/products/", this::image);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/AppData/";
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/products/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void appData(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/AppData/".length());
        requests.add(call);
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonArray users = store.getAsJsonArray("users");
        JsonObject user;
        String answer;
        switch (call) {
            case "getJson.php":
                answer = List.of(TABLES).contains(p.get("table")) ? store.get(p.get("table")).toString() : null;
                break;
            case "getNotificationJson.php":
                JsonArray mine = new JsonArray();
                for (JsonElement n : store.getAsJsonArray("notifications")) {
                    if (n.getAsJsonObject().get("user_id").getAsString().equals(p.get("uid"))) {
                        mine.add(n);
                    }
                }
                answer = mine.toString();
                break;
            case "check-email.php":
                answer = find("email", p.get("email")) == null ? "unique" : "notUnique";
                break;
            case "subscribe.php":
                if (find("email", p.get("email")) != null) {
                    answer = "email already registered";
                    break;
                }
                user = new JsonObject();
                user.addProperty("user_id", users.size() + 1);
                for (String field : new String[]{"email", "password", "full_name", "mobile_no", "address", "specialization"}) {
                    user.addProperty(field, p.get(field));
                }
                users.add(user);
                // HttpClient.Subscribe takes only this answer as success.
                answer = "profile updated";
                break;
            case "check-login.php":
                user = find("email", p.get("email"));
                answer = user != null && user.get("password").getAsString().equals(p.get("password"))
                        ? user.get("user_id").getAsString() : "0";
                break;
            case "get-user-by-id.php":
                user = find("user_id", p.get("uid"));
                if (user != null) {
                    user = user.deepCopy();
                    user.remove("password");
                }
                answer = String.valueOf(user);
                break;
            case "updateProfile.php":
                user = find("user_id", p.get("user_id"));
                if (user != null) {
                    for (String field : new String[]{"full_name", "mobile_no", "address", "specialization"}) {
                        user.addProperty(field, p.get(field));
                    }
                }
                answer = user != null ? "profile updated" : "unknown user";
                break;
            case "resetPassword.php":
                answer = find("email", p.get("email")) != null
                        ? "A new password has been sent to " + p.get("email")
                        : "No account is registered with " + p.get("email");
                break;
            case "log-sync-report.php":
                reports.add(p.get("report"));
                answer = "report saved";
                break;
            default:
                answer = null;
        }
        send(exchange, answer == null ? null : answer.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/products/".length());
        requests.add("products/" + name);
        File file = new File(imageDir, name);
        boolean known = !name.contains("/") && file.isFile();
        send(exchange, known ? Files.readAllBytes(file.toPath()) : null);
    }

    private JsonObject find(String field, String value) {
        for (JsonElement u : store.getAsJsonArray("users")) {
            JsonElement v = u.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** Sends body with 200, or 404 when it is null. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        byte[] out = body != null ? body : "not found".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body != null ? 200 : 404, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
