/*
 * Replacement for the app's backend, which can't be had here: serves the files of a data folder
 * on 127.0.0.1:8765, the address the app's URL strings name. A document is found by its path
 * (/ids.json is <data>/ids.json), whatever the method. /watch?v=<id> is the video host's watch
 * page: {"streams":[{"itag":<n>,"url":"<address>"},...]}, a stream for each file
 * <data>/video/<id>-<itag>.mp4, none for an unknown id. Anything else answers 404.
 *
 * Run: java stubs/backend/backend/Backend.java [data folder, stubs/backend/data by default]
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Backend {
    public static final String ADDRESS = "http://127.0.0.1:8765";

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/backend/data"));
        System.out.println("Backend on " + ADDRESS);
    }

    public static HttpServer start(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(data, path);
            byte[] body;
            int status = 200;
            if (path.equals("/watch")) {
                body = watchPage(data, exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            } else if (!path.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String watchPage(File data, String query) {
        String id = query == null ? "" : query.replaceFirst("^v=", "");
        StringBuilder streams = new StringBuilder();
        File[] files = new File(data, "video").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (!id.isEmpty() && name.matches(java.util.regex.Pattern.quote(id) + "-\\d+\\.mp4")) {
                String itag = name.substring(id.length() + 1, name.length() - 4);
                streams.append(streams.length() == 0 ? "" : ",")
                        .append("{\"itag\":").append(itag)
                        .append(",\"url\":\"").append(ADDRESS).append("/video/").append(name).append("\"}");
            }
        }
        return "{\"streams\":[" + streams + "]}";
    }
}
