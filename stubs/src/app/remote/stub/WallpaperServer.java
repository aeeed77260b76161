// Stand-in for the wallpaper server (api.php), which can't be had: a small server on this machine.
// It decodes the multipart "data" field (Base64 of JSON), checks "sign" against "salt" as
// app.remote.RequestSigner makes it, and answers get_category and get_wallpaper from
// stubs/wallpaper/wallpapers.json, the symbols list (Gnames/api/symbols) from symbols.json, and
// the image files of images/ over HTTPS with the self-signed certificate of server.p12, which
// start() makes this JVM trust. Point ApiClient at it with -Dwallpaper.api.url=<apiUrl()>.
package app.remote.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WallpaperServer {

    static final String SIGN_SECRET = "YOUR_API_SIGN_SECRET";
    static final char[] STORE_PASSWORD = "changeit".toCharArray();

    final File dir;
    final Catalog catalog;
    final Gson gson = new Gson();
    HttpServer http;
    HttpsServer https;

    static class Catalog {
        int page_size;
        List<Category> categories;
    }

    static class Category {
        String id;
        String name;
        List<String> images;
    }

    public WallpaperServer(File dir) throws IOException {
        this.dir = dir;
        catalog = gson.fromJson(new String(Files.readAllBytes(new File(dir, "wallpapers.json").toPath()), StandardCharsets.UTF_8), Catalog.class);
    }

    public static void main(String[] args) throws Exception {
        WallpaperServer server = new WallpaperServer(new File(args.length > 0 ? args[0] : "stubs/wallpaper"));
        server.start();
        System.out.println("-Dwallpaper.api.url=" + server.apiUrl());
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        http = HttpServer.create(loopback, 0);
        https = HttpsServer.create(loopback, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Base URL of the API (plain HTTP). */
    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/wallpaper/";
    }

    /** Base URL of the image files (HTTPS). */
    public String imageUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/images/";
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api.php") && "POST".equals(exchange.getRequestMethod())) {
                api(exchange);
            } else if (path.endsWith("/Gnames/api/symbols")) {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(dir, "symbols.json").toPath()));
            } else if (path.startsWith("/images/") && new File(dir, "images/" + new File(path).getName()).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, "images/" + new File(path).getName()).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException ex) {
            send(exchange, 400, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
    }

    void api(HttpExchange exchange) throws IOException {
        JsonObject request = gson.fromJson(new String(Base64.getMimeDecoder().decode(dataField(exchange)), StandardCharsets.UTF_8), JsonObject.class);
        if (!sign(request.get("salt").getAsString()).equals(request.get("sign").getAsString())) {
            sendJson(exchange, 403, error("invalid sign"));
            return;
        }
        String method = request.get("method_name").getAsString();
        if ("get_category".equals(method)) {
            List<Map<String, Object>> categories = new ArrayList<>();
            for (Category category : catalog.categories) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", category.id);
                item.put("name", category.name);
                categories.add(item);
            }
            sendJson(exchange, 200, Map.of("categories", categories));
        } else if ("get_wallpaper".equals(method)) {
            sendJson(exchange, 200, Map.of("wallpapers", page(request.get("cat_id").getAsString(), request.get("page").getAsString())));
        } else {
            sendJson(exchange, 400, error("unknown method_name"));
        }
    }

    /** One page (from 1) of a category; an empty page past the last, an invalid page (success -1) for an unknown category or page. */
    List<Map<String, Object>> page(String categoryId, String pageText) {
        List<Map<String, Object>> items = new ArrayList<>();
        int page = pageText.matches("\\d+") ? Integer.parseInt(pageText) : 0;
        for (Category category : catalog.categories) {
            if (category.id.equals(categoryId) && page > 0) {
                int from = (page - 1) * catalog.page_size;
                for (int i = from; i < Math.min(from + catalog.page_size, category.images.size()); i++) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("success", 1);
                    item.put("thumb_url", imageUrl() + category.images.get(i) + "?type=thumb&size=300x300");
                    item.put("full_url", imageUrl() + category.images.get(i));
                    items.add(item);
                }
                return items;
            }
        }
        items.add(error("invalid category or page"));
        return items;
    }

    /** The value of the multipart form field "data". */
    static String dataField(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        for (String part : body.split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"data\"")) {
                return part.substring(headersEnd + 4, part.lastIndexOf("\r\n"));
            }
        }
        throw new IllegalArgumentException("no data field");
    }

    /** MD5 hex of the secret and the salt, as RequestSigner signs. */
    static String sign(String salt) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((SIGN_SECRET + salt).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("success", -1);
        error.put("msg", message);
        return error;
    }

    void sendJson(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
