// Stand-in for Discord's webhook (Discord is not reachable from here): prints each request body and answers 204.
// Start by hand: java stubs/src/main/java/paperhost/DiscordWebhookStub.java 8099
package paperhost;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DiscordWebhookStub {
    private final HttpServer http;
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());

    private DiscordWebhookStub(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("[webhook] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
                bodies.add(body);
            }
            // This always answers 204 with no body, whereas Discord answers 200 with the message
            // JSON when the URL asks to wait.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port). */
    public static DiscordWebhookStub start(int port) throws IOException { return new DiscordWebhookStub(port); }

    public int port() { return http.getAddress().getPort(); }

    /** The request bodies received so far, in order. */
    public List<String> bodies() { return new ArrayList<>(bodies); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        DiscordWebhookStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Discord-Webhook-Stand-in auf http://127.0.0.1:" + stub.port() + "/");
    }
}
