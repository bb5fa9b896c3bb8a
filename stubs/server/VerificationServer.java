// Stand-in for the app's purchase-verification server (see README): not the real server. It takes
// the form (body or query) at any path on 127.0.0.1, remembers each order it is sent (the orderId
// in purchase_data, or all of purchase_data where it names none), and answers {"error":"DUPLICATEORDER"} when the same order comes again, otherwise
// {} (no error). Start: java stubs/server/VerificationServer.java PORT (0 picks a free port); it
// prints the address it listens on.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationServer {
    private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        Set<String> orders = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String form = exchange.getRequestURI().getRawQuery() + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String order = null;
            for (String pair : form.split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("purchase_data")) {
                    order = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
                    Matcher orderId = ORDER_ID.matcher(order);
                    order = orderId.find() ? orderId.group(1) : order;
                }
            }
            boolean duplicate = order != null && !orders.add(order);
            byte[] answer = (duplicate ? "{\"error\":\"DUPLICATEORDER\"}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
