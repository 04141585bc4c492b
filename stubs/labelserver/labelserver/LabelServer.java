// Stand-in for the publisher's label server: serves a labels JSON file, read on each request, at
// /labels.json on 127.0.0.1 (JDK HTTP server), for the tests and the run example.
package labelserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class LabelServer {
    private final HttpServer server;

    private LabelServer(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1 on a free port and serves the file's current content. */
    public static LabelServer start(Path labelsJson) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/labels.json", exchange -> {
            byte[] body = Files.readAllBytes(labelsJson);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new LabelServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/labels.json";
    }

    public void stop() {
        server.stop(0);
    }
}
