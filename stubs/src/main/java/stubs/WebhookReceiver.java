package stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for a Discord webhook: on a loopback port, prints each embed POSTed to it and answers
 * 204, or 400 to a body without embeds.
 */
public class WebhookReceiver {
    private final HttpServer server;
    private final PrintStream out;
    private final List<Map<?, ?>> embeds = new CopyOnWriteArrayList<>();

    public WebhookReceiver(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::receive);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The embeds received so far. */
    public List<Map<?, ?>> getEmbeds() {
        return embeds;
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        Object body;
        try {
            body = new Yaml().load(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        } catch (YAMLException e) {
            body = null;
        }
        Object received = body instanceof Map ? ((Map<?, ?>) body).get("embeds") : null;
        boolean ok = received instanceof List && !((List<?>) received).isEmpty();
        if (ok) {
            for (Object item : (List<?>) received) {
                Map<?, ?> embed = (Map<?, ?>) item;
                out.println(embed.get("title") + " | " + embed.get("description") + " | color " + embed.get("color"));
                for (Object field : (List<?>) ((Map<Object, Object>) embed).getOrDefault("fields", List.of())) {
                    out.println("    " + ((Map<?, ?>) field).get("name") + ": " + ((Map<?, ?>) field).get("value"));
                }
                embeds.add(embed);
            }
        }
        exchange.sendResponseHeaders(ok ? 204 : 400, -1);
        exchange.close();
    }

    /** Starts the receiver on the port given. */
    public static void main(String[] args) throws IOException {
        new WebhookReceiver(Integer.parseInt(args[0]), System.out);
        System.out.println("Listening on http://localhost:" + args[0] + "/");
    }
}
