// Stand-in of the streaming-info server that splashscreen asks (http://api.example/streaming/streaming_info.php).
// Run: java stubs/StreamingInfoServer.java PORT CUSTOMER_KEY APP_STATUS STREAMING_URL
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StreamingInfoServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/streaming/streaming_info.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String key = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("customer_key=")) key = pair.substring("customer_key=".length());
            }
            String body = key.equals(args[1])
                    ? "{\"android_app_status\":" + Boolean.parseBoolean(args[2]) + ",\"android_streaming_url\":\"" + args[3] + "\"}"
                    : "{\"error\":\"unknown customer_key\"}";
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Streaming-info stand-in on http://127.0.0.1:" + args[0]);
    }
}
