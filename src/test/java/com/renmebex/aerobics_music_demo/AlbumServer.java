package com.renmebex.aerobics_music_demo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Serves stubs/album-server unchanged on localhost:8734, as the README's static server does.
 */
public final class AlbumServer implements AutoCloseable {
    private final HttpServer server;
    /** While set, file requests other than album XML wait until it is counted down, so a test can act mid-download. */
    public volatile CountDownLatch holdDownloads;

    public AlbumServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 8734), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/album-server", exchange.getRequestURI().getPath()).normalize();
        if (!file.startsWith(Paths.get("stubs/album-server")) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", "" + Files.size(file));
            exchange.sendResponseHeaders(200, -1);
        } else {
            CountDownLatch hold = holdDownloads;
            if (hold != null && !file.toString().endsWith(".sox")) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        CountDownLatch hold = holdDownloads;
        if (hold != null) {
            hold.countDown();
        }
        server.stop(0);
    }
}
