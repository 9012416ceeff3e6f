// Stand-in for the theme server behind https://videos.example/, which can't be had here: a small
// working replacement on 127.0.0.1:443 (binding port 443 needs root). It serves TLS with the key
// that the build makes for videos.example in target/, which the tests' JVM trusts. Start it:
//   java stubs/themeserver/ThemeServer.java stubs/themeserver/themes target/themeserver.p12
// The app's JVM reaches it as videos.example through the hosts file stubs/hosts, given with
// -Djdk.net.hosts.file. POST /getvideostatusfortest.php (form fields package and password) lists
// one post for each mp4 in <content folder>/<package>/; GET serves the files of the content folder.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ThemeServer {

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        char[] password = "themeserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Each exchange on a thread of its own: a client may open a connection and send nothing.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    static void handle(Path root, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        if (method.equals("POST") && path.equals("/getvideostatusfortest.php")) {
            String pkg = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("package=")) {
                    pkg = URLDecoder.decode(field.substring(8), StandardCharsets.UTF_8);
                }
            }
            Path dir = root.resolve(pkg).normalize();
            List<String> posts = List.of();
            if (!pkg.isEmpty() && dir.startsWith(root) && Files.isDirectory(dir)) {
                try (Stream<Path> files = Files.list(dir)) {
                    String prefix = "{\"file_name\":\"https://videos.example/" + pkg + "/";
                    posts = files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".mp4"))
                            .sorted().map(name -> prefix + name + "\"}").collect(Collectors.toList());
                }
            }
            send(exchange, 200, "application/json", ("{\"data\":{\"posts\":[" + String.join(",", posts) + "]}}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(path.substring(1)).normalize();
        if (method.equals("GET") && file.startsWith(root) && Files.isRegularFile(file)) {
            send(exchange, 200, path.endsWith(".jpg") ? "image/jpeg" : "video/mp4", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
