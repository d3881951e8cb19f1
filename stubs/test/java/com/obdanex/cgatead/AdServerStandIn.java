/*
 * Stand-in for the in-house ad server, which is not rebuilt here: a plain HTTP server on
 * 127.0.0.1 serving the files of a folder by request path (404 for a path it has no file for).
 * The code's https://ad-api.example URLs reach it through a URL handler that routes that host to
 * the port in the system property "adserver.port", JVM-wide, as java.net.URL takes one handler
 * factory per JVM.
 */
package com.obdanex.cgatead;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public class AdServerStandIn {

    static final String HOST = "ad-api.example";
    static final String PORT = "adserver.port";

    public static HttpServer start(final File folder) throws IOException {
        route();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static void route() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOST.equals(url.getHost())) {
                        throw new IOException("No network here for " + url);
                    }
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadyRouted) {
            // An earlier sandbox of this JVM set the factory; it reads the port anew each time.
        }
    }
}
