package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in of the version server of the new-version check: a small HTTP server on the loopback
 * address answering, at {@value #PATH}, the version it is given on its command line (e.g.
 * "v5.6.0") as plain text. The program asks it at the URL of the system property
 * "logmx.versionCheckUrl" (see the README).
 * <p>
 * Run: {@code stubs.VersionCheckServer PORT VERSION} (port 0 for any free one).
 * </p>
 */
public final class VersionCheckServer {

    /** The path the version is served at. */
    public static final String PATH = "/version";

    private final HttpServer server;

    private VersionCheckServer(final HttpServer server) {
        this.server = server;
    }

    /**
     * Starts a server.
     *
     * @param port the port, 0 for any free one
     * @param version the version it answers
     * @return the running server
     * @throws IOException if the port cannot be bound
     */
    public static VersionCheckServer start(final int port, final String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = (version + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            System.out.println("Asked " + exchange.getRequestURI() + ": answered " + version);
        });
        server.start();
        return new VersionCheckServer(server);
    }

    /** @return the URL the version is served at */
    public String getUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + PATH;
    }

    /** Stops the server. */
    public void stop() {
        this.server.stop(0);
    }

    /**
     * @param args the port and the version to answer
     * @throws IOException if the port cannot be bound
     */
    public static void main(final String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: VersionCheckServer PORT VERSION   (e.g. 8777 v5.6.0)");
            System.exit(2);
        }
        VersionCheckServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Version server answering " + args[1] + " at " + server.getUrl());
    }
}
