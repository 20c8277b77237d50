package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.managers.HTTPFileManager;
import com.tortaria.logmx.mgr.managers.HTTPSFileManager;

import unnamed.EntryInterlacer;

/**
 * HTTP and HTTPS files, opened by URL from the JDK's HTTP server on loopback serving a folder.
 */
class HttpManagersTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * One folder for the class, holding the configuration, the key store and the served logs
     * folder.
     */
    @TempDir
    static Path dir;

    static HttpServer http;
    static HttpsServer https;

    /** The Range headers received, in order. */
    static final List<String> ranges = new ArrayList<String>();

    @BeforeAll
    static void start() throws Exception {
        AppConfig.load(dir.toString() + File.separator);
        Files.createDirectories(dir.resolve("logs"));
        // app.log is written once and read by several tests.
        Files.writeString(dir.resolve("logs/app.log"), LogFileLoaderTest.LOG4J_LINES);

        // Port 0 lets the system choose a free port, and backlog 0 keeps the system default.
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/logs/", new FileHandler());
        // /private/ serves the same files as /logs/, and only the account logmx with secret gets
        // through. The stored password "wrong" for "other" gets a refusal.
        http.createContext("/private/", new FileHandler()).setAuthenticator(new BasicAuthenticator("logs") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return user.equals("logmx") && password.equals("secret");
            }
        });
        http.start();

        // The key store is the one keytool makes for "localhost", with the same password.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(FtpManagersTest.keyStore(dir).toFile())) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust material, so a client built on this context trusts the
        // server's self-signed certificate.
        trustManagers.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/logs/", new FileHandler());
        https.start();
        // The server's certificate is trusted, as one added to the JVM's trust store
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        // Stored account: no password prompt
        EntryInterlacer.storePassword("localhost", "logmx", "http", "secret".toCharArray(), false);
    }

    @AfterAll
    static void stop() {
        // 0 stops at once, without waiting for exchanges still open.
        http.stop(0);
        https.stop(0);
    }

    /**
     * Serves the files of the folder as a web server does: HEAD and GET, size, date, and ranges.
     */
    static final class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws java.io.IOException {
            // Strips the leading slash and maps /private/ onto /logs/ before resolving against the
            // folder, e.g. /private/app.log gives logs/app.log.
            File file = dir.resolve(exchange.getRequestURI().getPath().replaceFirst("^/private/", "/logs/").substring(1)).toFile();
            if (!file.isFile()) {
                // A 404 with length -1 sends no body; the missing-file test expects "HTTP 404" in
                // the error.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] content = Files.readAllBytes(file.toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = 0;
            int code = 200;
            if (range != null) {
                ranges.add(range);
                // The start offset is read from a header of the form bytes=N-, e.g. "bytes=300-"
                // gives 300, a 206 code and Content-Range "bytes 300-(length-1)/length".
                start = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                code = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (content.length - 1) + "/" + content.length);
            }
            // The date is sent in seconds in UTC, which is why the refresh test compares
            // modification dates in whole seconds.
            exchange.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(java.time.ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(file.lastModified()),
                            java.time.ZoneOffset.UTC)));
            // HEAD always answers 200 with the full length as Content-Length and no body, whatever
            // range was asked for.
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", Integer.toString(content.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                // GET sends only the bytes from start on, so a range request returns just the
                // appended part.
                exchange.sendResponseHeaders(code, content.length - start);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content, start, content.length - start);
                }
            }
            exchange.close();
        }
    }

    @Test
    void httpFileWithAndWithoutLoginAndHttpsFileOpen() throws Exception {
        String host = "localhost:" + http.getAddress().getPort();
        LogFileLoader loader = new LogFileLoader();
        // One loader is reused for the three loads, and the manager type is checked after the
        // plain and the HTTPS load.
        LogFileLoaderTest.assertLog4jEntries(LogFileLoaderTest.load(loader, "http://" + host + "/logs/app.log",
                LogFileLoaderTest.NO_MATCH, LogFileLoaderTest.LOG4J));
        assertInstanceOf(HTTPFileManager.class, loader.getManager());
        // The user logmx has a stored password, so /private/ opens without a prompt.
        LogFileLoaderTest.assertLog4jEntries(LogFileLoaderTest.load(loader, "http://logmx@" + host + "/private/app.log",
                LogFileLoaderTest.LOG4J));
        LogFileLoaderTest.assertLog4jEntries(LogFileLoaderTest.load(loader,
                "https://localhost:" + https.getAddress().getPort() + "/logs/app.log", LogFileLoaderTest.LOG4J));
        assertInstanceOf(HTTPSFileManager.class, loader.getManager());
    }

    @Test
    void appendedLinesAreReadThroughARangeRequest() throws Exception {
        Path log = Files.writeString(dir.resolve("logs/tail.log"), LogFileLoaderTest.LOG4J_LINES);
        LogFileLoader loader = new LogFileLoader();
        LogFileLoaderTest.load(loader, "http://localhost:" + http.getAddress().getPort() + "/logs/tail.log",
                LogFileLoaderTest.LOG4J);
        LogFileManager manager = loader.getManager();
        long size = manager.getCurrentFileSize();
        assertEquals(Files.size(log), size);
        // Compared in seconds because the Last-Modified header carries no milliseconds.
        assertEquals(log.toFile().lastModified() / 1000, manager.getCurrentFileLastModifDate() / 1000);

        String line = "2024-01-31 10:16:00,000 [main] INFO  com.example.App - appended";
        Files.writeString(log, line + "\n", StandardOpenOption.APPEND);
        assertEquals(Files.size(log), manager.getCurrentFileSize());
        // Cleared just before the read, so the list holds only the request for the appended line.
        ranges.clear();
        assertEquals(line, manager.readLineAtOffset(size).lineText);
        // Exactly one range request, starting at the old size.
        assertEquals(List.of("bytes=" + size + "-"), ranges);
        assertEquals(Files.size(log), manager.getCurrentOffset());
    }

    @Test
    void wrongPasswordAndMissingFileGiveTheirErrors() throws Exception {
        String host = "localhost:" + http.getAddress().getPort();
        Exception missing = assertThrows(FileNotFoundException.class, () -> LogFileLoaderTest.load(new LogFileLoader(),
                "http://" + host + "/logs/missing.log", LogFileLoaderTest.LOG4J));
        assertTrue(missing.getMessage().contains("HTTP 404"), missing.getMessage());

        // The server accepts only logmx, so this stored login is refused.
        EntryInterlacer.storePassword("localhost", "other", "http", "wrong".toCharArray(), false);
        Exception denied = assertThrows(Exception.class, () -> LogFileLoaderTest.load(new LogFileLoader(),
                "http://other@" + host + "/private/app.log", LogFileLoaderTest.LOG4J));
        assertTrue(denied.getMessage().startsWith("Invalid login/password"), denied.getMessage());
    }
}
