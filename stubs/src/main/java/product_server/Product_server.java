package product_server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the product server of the product editor, which is not here: keeps the products
 * sent to it (PUT /products/&lt;id&gt;) in memory and gives them back (GET /products/&lt;id&gt;), over
 * HTTP on this machine's loopback address; a wrong user or password is refused (401), a product
 * it does not have is not found (404).
 * <p>
 * Start: {@code java product_server.Product_server [port [user password]]} (defaults 8083,
 * editor/editor); the program finds it through the setting ima.product.url, e.g.
 * {@code -Dima.product.url=http://localhost:8083/products/}.
 */
public class Product_server {

    private final HttpServer server;
    private final String authorization;
    private final Map<String, byte[]> products = new ConcurrentHashMap<>();

    /**
     * @param port the port, 0 for any free one
     */
    public Product_server(int port, String user, String password) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/products/", this::handle);
        server.start();
    }

    /**
     * @return the address of the products, ending with a slash
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/products/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"products\"");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            String id = exchange.getRequestURI().getPath().substring("/products/".length());
            switch (exchange.getRequestMethod()) {
                case "PUT":
                    products.put(id, exchange.getRequestBody().readAllBytes());
                    exchange.sendResponseHeaders(204, -1);
                    break;
                case "GET":
                    byte[] product = products.get(id);
                    if (product == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                    exchange.sendResponseHeaders(200, product.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(product);
                    }
                    break;
                default:
                    exchange.sendResponseHeaders(405, -1);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        Product_server server = args.length > 2 ? new Product_server(port, args[1], args[2])
                : new Product_server(port, "editor", "editor");
        System.out.println("products at " + server.url());
    }
}
