/*
 * Stand-in for the tracking server, which is not part of this app. It listens on this machine only,
 * at the path that Web.sendData posts to, unzips each batch, prints its points and answers
 * {"config": ...} with the tracker config read anew at each request from a JSON file.
 *
 * java stubs/tracker-server/TrackerServer.java PORT
 * (run from the project's root: the config is stubs/tracker-server/config.json, beside this file)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class TrackerServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path configFile = Path.of("stubs/tracker-server/config.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appTracker/sendData", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                    printPoints(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            byte[] reply = ("{\"config\":" + Files.readString(configFile) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("Tracking server stand-in on " + server.getAddress());
    }

    private static void printPoints(String body) {
        Matcher list = Pattern.compile("\"gpsDataList\"\\s*:\\s*\\[").matcher(body);
        StringBuilder lines = new StringBuilder();
        int count = 0;
        // A GpsData holds no nested object, so each one ends at the next '}'.
        for (String point : list.find() ? body.substring(list.end()).split("}") : new String[0]) {
            if (!field(point, "time").isEmpty()) {
                count++;
                lines.append("  time=").append(field(point, "timestring")).append(" lat=").append(field(point, "latitude"))
                        .append(" lon=").append(field(point, "longitude")).append(" speed=").append(field(point, "speed"))
                        .append(" odometer=").append(field(point, "odometer")).append('\n');
            }
        }
        System.out.print("imei=" + field(body, "imei") + ": " + count + " points\n" + lines);
        System.out.flush();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
