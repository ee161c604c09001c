/*
 * Stand-in for the SiteCloud web service, which can't be had here. It takes the alignment that the
 * app posts to /PanelWebServices/solarPanelAligned/<serial>, keeps and prints the record, and
 * answers "OK"; a body without the four tags gets an error answer.
 * Run it with: java stubs/host/stubs/SiteCloud.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteCloud {
    public static final String PATH = "/PanelWebServices/solarPanelAligned/";
    private static final String[] TAGS = {"DIRECTION", "OPT_ANGLE", "SET_ANGLE", "NUM_ADJUSTS"};

    /** The last alignment posted for each serial, tag by tag. */
    public static final Map<String, Map<String, String>> RECORDS = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, SiteCloud::handle);
        server.start();
        System.out.println("SiteCloud stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String serial = exchange.getRequestURI().getPath().substring(PATH.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> record = new LinkedHashMap<>();
        for (String tag : TAGS) {
            Matcher m = Pattern.compile("<" + tag + ">([-0-9.E]+)</" + tag + ">").matcher(body);
            if (m.find()) {
                record.put(tag, m.group(1));
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || serial.isEmpty()
                || record.size() < TAGS.length) {
            respond(exchange, 400, "ERROR: expected a POST for a serial with " + String.join(", ", TAGS));
            return;
        }
        RECORDS.put(serial, record);
        System.out.println("SiteCloud: panel " + serial + " aligned " + record);
        respond(exchange, 200, "OK");
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
