package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lightyosft.logmx.gotosource.business.SourcePreview;
import com.tortaria.logmx.AppConfig;

import stubs.IdePluginServer;

/**
 * J31, go to source against the IDE plug-in stand-in: the preview of a stack trace line (from the
 * IDE that answers, which is then asked first), the connection test, the goto command, and both IDEs
 * unreachable once the stand-in is stopped.
 */
class SourceNavigatorTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    static final String SOURCE = "package com.example;\n\n/** A job. */\npublic class Job {\n"
        + "    private String input;\n    private int count;\n\n\n    /** Runs the job. */\n"
        + "    public void run() {\n        if (input == null) {\n"
        + "            throw new IllegalStateException(\"no input\");\n"
        + "        }\n        count++;\n    }\n}\n";

    static final String STACK_LINE = "com.example.Job.run(Job.java:12)";

    @Test
    void previewGotoAndTestAgainstThePlugInThenUnreachable(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("com/example"));
        Files.writeString(dir.resolve("com/example/Job.java"), SOURCE);
        IdePluginServer eclipse = IdePluginServer.start(0, dir.toFile());
        Socket closed = holdPort(0);
        int closedPort = closed.getLocalPort();
        AppConfig.gotoEclipseHost = "127.0.0.1";
        AppConfig.gotoEclipsePort = eclipse.getPort();
        AppConfig.gotoIDEAHost = "127.0.0.1";
        AppConfig.gotoIDEAPort = closedPort;
        AppConfig.gotoEclipseFirst = false;

        // IntelliJ IDEA, asked first, is not there: Eclipse answers and is asked first next time
        SourcePreview preview = SourceNavigator.fetchSourcePreview(STACK_LINE);
        assertTrue(preview.ok, preview.text);
        assertTrue(AppConfig.gotoEclipseFirst);
        // The blank lines at the top of the text are dropped, and the highlighted line follows
        assertTrue(preview.text.startsWith("    /** Runs the job. */"), preview.text);
        assertEquals("            throw new IllegalStateException(\"no input\");",
            preview.text.split("\n")[preview.lineToHighlight]);

        // A reply that comes before the sender waits for it is not lost
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            for (int i = 0; i < 20; i++) {
                assertNull(SourceNavigator.testIdeConnection("127.0.0.1", eclipse.getPort()));
            }
        });

        SourceNavigator.gotoStackTraceLine(STACK_LINE);
        RecentBookmarksWorkspacesTest.waitFor(() -> eclipse.getLastOpened() != null);
        assertEquals(dir.resolve("com/example/Job.java") + ":12", eclipse.getLastOpened());

        eclipse.stop();
        Socket stopped = holdPort(eclipse.getPort());
        preview = SourceNavigator.fetchSourcePreview(STACK_LINE);
        assertFalse(preview.ok);
        assertTrue(preview.text.startsWith("Unable to contact Eclipse or IntelliJ IDEA"), preview.text);
        assertThrows(ConnectException.class, () -> SourceNavigator.testIdeConnection("127.0.0.1", eclipse.getPort()));
        closed.close();
        stopped.close();
    }

    @Test
    void aGotoSentWithoutWaitingClosesItsConnection() throws Exception {
        try (ServerSocket ide = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            assertNull(SourceNavigator.sendRequest("127.0.0.1", ide.getLocalPort(), "cmd=\"goto\"", false));
            try (Socket socket = ide.accept()) {
                socket.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                assertEquals("cmd=\"goto\"", in.readLine());
                // The end of the stream: the program closed its socket
                assertNull(in.readLine());
            }
        }
    }

    /**
     * @param port a port, or 0 for any
     * @return a socket bound to the port and not listening: a connection to the port is refused,
     *         and no connection can take it as its own port (and so reach itself); a port just
     *         stopped listening is bound once its listening socket is really closed
     */
    static Socket holdPort(final int port) throws Exception {
        for (int i = 0;; i++) {
            Socket socket = new Socket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                return socket;
            } catch (BindException e) {
                socket.close();
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }
}
