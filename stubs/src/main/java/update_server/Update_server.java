package update_server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Replacement for the program's update download server, which is not here: serves the files of a
 * folder over HTTP on this machine's loopback address, with Range requests ("bytes=N-" and
 * "bytes=N-M") and, where a user is given, basic authentication.
 * <p>
 * Start: {@code java update_server.Update_server <folder> [port] [user password]}
 */
public class Update_server {

    private final HttpServer server;
    private final File folder;
    private final String authorization;

    /**
     * Starts serving the folder.
     *
     * @param port the port, 0 for any free one
     * @param user null where no login is asked
     */
    public Update_server(File folder, int port, String user, String password) throws IOException {
        this.folder = folder;
        authorization = user == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the address of the folder, ending with a slash
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"update\"");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long from = 0;
            long to = length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                from = Long.parseLong(bounds[0].trim());
                if (!bounds[1].isBlank())
                    to = Math.min(to, Long.parseLong(bounds[1].trim()));
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(range != null ? 206 : 200, head || length == 0 ? -1 : to - from + 1);
            if (head)
                return;
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(from);
                byte[] buffer = new byte[8192];
                for (long left = to - from + 1; left > 0; ) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0)
                        break;
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Update_server server = new Update_server(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        System.out.println("serving " + new File(args[0]).getAbsolutePath() + " at " + server.url());
    }
}
