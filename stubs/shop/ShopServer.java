// Stand-in for the shop's server (it can't be had here): only the calls the app makes, on 127.0.0.1.
// Run: java stubs/shop/ShopServer.java <port> <apk file> <version code> <version name> <auto_update 0|1>
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer implements HttpHandler {

    static final long DATE_LIFETIME_MILLIS = 5 * 60 * 1000;

    final String apk;
    final int versionCode;
    final String versionName;
    final int autoUpdate;
    final Map<String, Long> datesGiven = new ConcurrentHashMap<>();

    public ShopServer(String apk, int versionCode, String versionName, int autoUpdate) {
        this.apk = apk;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.autoUpdate = autoUpdate;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new ShopServer(args[1], Integer.parseInt(args[2]), args[3], Integer.parseInt(args[4])));
        System.out.println("Shop server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, ShopServer shop) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", shop);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (path.equals("/download/tcg_client.apk")) {
            send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(apk)));
        } else if (path.equals("/api.php") && "get_date".equals(query.get("a"))) {
            String date = String.valueOf(System.currentTimeMillis() / 1000);
            datesGiven.put(date, System.currentTimeMillis());
            send(exchange, "application/json", ("{\"result\":0,\"date\":\"" + date + "\"}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api.php") && "app_update".equals(query.get("a"))) {
            send(exchange, "application/json", appUpdate(query, exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    String appUpdate(Map<String, String> query, String host) {
        String tm = query.get("tm");
        Long given = tm == null ? null : datesGiven.get(tm);
        if (given == null || System.currentTimeMillis() - given > DATE_LIFETIME_MILLIS) {
            return "{\"result\":2,\"remark\":\"date expired\"}";
        }
        if (!md5(query.get("a") + "SIGN_SALT_PLACEHOLDER" + tm).equals(query.get("sign"))) {
            return "{\"result\":1,\"remark\":\"bad sign\"}";
        }
        return "{\"result\":0,\"data\":{\"app_version\":" + versionCode + ",\"app_vname\":\"" + versionName
                + "\",\"auto_update\":" + autoUpdate + ",\"download_url\":\"http://" + host
                + "/download/tcg_client.apk\",\"app_updateinfo\":\"" + versionName + "\"}}";
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
