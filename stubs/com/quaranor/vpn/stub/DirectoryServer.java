/* Stand-in for the two outside servers the app reads: the VPN server directory (its CSV, served
   from a file) and the geo-IP lookup (GET <geo-IP URL><ip>, answered from a file of "ip,city"
   lines). It listens on 127.0.0.1 only. */
package com.quaranor.vpn.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class DirectoryServer {

    private final HttpServer server;

    /** port 0 takes a free port. */
    public DirectoryServer(int port, File servers, File cities) throws IOException {
        byte[] directory = Files.readAllBytes(servers.toPath());
        Map<String, String> cityByIp = new HashMap<>();
        for (String line : Files.readAllLines(cities.toPath())) {
            String[] fields = line.split(",", 2);
            if (fields.length == 2) {
                cityByIp.put(fields[0].trim(), fields[1].trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/iphone/", exchange -> send(exchange, directory));
        server.createContext("/json/", exchange -> {
            // Only IPs listed in the cities file get a city; any other IP gets the fail status.
            String city = cityByIp.get(exchange.getRequestURI().getPath().substring("/json/".length()));
            send(exchange, (city == null ? "{\"status\":\"fail\"}"
                    : "{\"status\":\"success\",\"city\":\"" + city + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String directoryUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/iphone/";
    }

    public String ipInfoUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/json/";
    }

    public void stop() {
        server.stop(0);
    }
}
