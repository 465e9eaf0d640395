/*
 * Stand-in for the shop's SMS gateway: an HTTP server on this machine's loopback address that keeps each number
 * and text it receives. start() points the app's setting freebasket.sms.url at it.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGateway {
    /** Each message received, as {number, text}, oldest first. */
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    /** Starts the gateway once, forgets what it received and points the app at it. */
    public static synchronized void start() throws IOException {
        received.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/send", exchange -> {
                Map<String, String> fields = new HashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                received.add(new String[]{fields.get("number"), fields.get("text")});
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
        }
        System.setProperty("freebasket.sms.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/send");
    }
}
