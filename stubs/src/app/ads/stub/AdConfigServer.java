// Stand-in for the ad-config server, which can't be had: a small HTTP server on this machine.
// GET .../api/adsmanegement/<id> answers {"data":{"additionalDetails":"<JSON text>"}}, the JSON
// text being the file <id>.json of its directory (stubs/ads), read on each request; an unknown id
// gets 404. Point SplashActivity at it with -Dads.config.url=<configUrl(id)>.
package app.ads.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdConfigServer {

    final File dir;
    HttpServer http;

    public AdConfigServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        AdConfigServer server = new AdConfigServer(new File(args.length > 0 ? args[0] : "stubs/ads"));
        server.start();
        System.out.println(server.configUrl("7"));
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/adsmanegement/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String configUrl(String id) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/adsmanegement/" + id;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dir, path.substring(path.lastIndexOf('/') + 1) + ".json");
        byte[] body;
        int status;
        if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
            JsonObject data = new JsonObject();
            data.addProperty("additionalDetails", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else {
            body = new byte[0];
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
