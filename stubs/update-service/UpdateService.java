// Stand-in for the maker's catalogue update service, which can't be had here. It answers JsonHelper's
// three requests from a folder: version.txt (the catalogue version), payed_ids.txt (the paid standards'
// ids joined by ';') and inserts.sql (SQL statements, one a line).
// Run: java stubs/update-service/UpdateService.java FOLDER [PORT]; it prints its base address, which the
// app takes as the system property metall.update.url. PORT 0 (the default) picks a free port.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateService {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/api/v1/");
    }

    private static void answer(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String file = null;
        if (path.endsWith("/version.txt")) {
            file = "version.txt";
        } else if (query != null && query.contains("action=get_payed_ids")) {
            file = "payed_ids.txt";
        } else if (query != null && query.contains("action=get_inserts")) {
            file = "inserts.sql";
        }
        byte[] body = file != null && Files.exists(folder.resolve(file)) ? Files.readAllBytes(folder.resolve(file)) : null;
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
