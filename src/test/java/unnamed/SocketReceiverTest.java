/*
 * Starts the whole program once, with preferences in a temporary folder and the startup wizard
 * off, and shares its main window with the test. The test opens a socket receiver tab on a free
 * port and sends one event each through the socket appenders of log4j 1.2, log4j 2 and logback,
 * waiting each time until the tab shows one more entry and checking its level, logger, thread and
 * message with stack trace. It then sends a burst of 250 events, closes the tab and opens a new
 * one on the same port.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.core.appender.SocketAppender;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.layout.SerializedLayout;
import org.apache.logging.log4j.message.SimpleMessage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.business.LogEntry;

import ch.qos.logback.classic.LoggerContext;

/**
 * A socket receiver tab of the running program shows the events that the socket appenders of
 * log4j 1.2, log4j 2 and logback send to its port, as they arrive.
 */
class SocketReceiverTest {

    /** The start folder, kept after the tests: the program saves its preferences there when the JVM ends. */
    static Path home;

    static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("logmx-socket");
        MainWindowTest.writePreferences(home);
        System.setProperty("user.dir", home.toString());
        AppConfig.load(home.resolve("config").toString() + "/");
        // Saved before LogMX.main so that the program starts with the startup wizard turned off.
        AppConfig.displayWizardAtStartup = false;
        AppConfig.save();
        LogMX.main(new String[0]);
        window = MainWindow.getInstance();
    }

    static List<LogEntry> shownEntries(final MonitoredFile file) throws Exception {
        // The shown entries are copied on the event thread, so the polling code reads a snapshot
        // rather than the live list.
        return MainWindowTest.onEdt(() -> new ArrayList<LogEntry>(file.getEntriesView().getShownEntries()));
    }

    /**
     * Waits for the tab to show count entries, and gives the last one.
     */
    static LogEntry waitForEntry(final MonitoredFile file, final int count) throws Exception {
        // Waits for the exact count, so an extra or missing entry makes the wait time out.
        MergeAndRefreshTest.waitFor(() -> shownEntries(file).size() == count);
        return shownEntries(file).get(count - 1);
    }

    static void assertEntry(LogEntry entry, String level, String logger, String thread, String message, String error) {
        assertEquals(level, entry.getLevel());
        assertEquals(logger, entry.getEmitter());
        assertEquals(thread, entry.getThread());
        // The message is followed by the exception line and then a frame of this class, since each
        // throwable is created here; the entry's message is shown on failure.
        assertTrue(entry.getMessage().startsWith(message + "\n" + error + "\n\tat unnamed.SocketReceiverTest."),
                entry.getMessage());
    }

    @Test
    void eventsOfTheThreeLoggingLibrariesAreShownAsTheyArrive() throws Exception {
        int port;
        // Port 0 lets the system choose a free port, which is released at once so the receiver tab
        // can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        window.openFiles(Collections.singletonList("socket://" + port), TabType.TYPE_FILE);
        MonitoredFile tab = MainWindowTest.waitForLoadedFile(0);
        // log4j 1.2 and logback record the calling thread; the log4j 2 event names its own thread,
        // "worker-2".
        String thread = Thread.currentThread().getName();

        org.apache.log4j.net.SocketAppender log4j1 = new org.apache.log4j.net.SocketAppender("localhost", port);
        org.apache.log4j.Logger logger1 = org.apache.log4j.Logger.getLogger("test.log4j1");
        logger1.addAppender(log4j1);
        logger1.error("log4j 1 message", new IllegalStateException("boom 1"));
        assertEntry(waitForEntry(tab, 1), "ERROR", "test.log4j1", thread, "log4j 1 message",
                "java.lang.IllegalStateException: boom 1");
        log4j1.close();

        // log4j 2 sends serialized events here only through SerializedLayout; the event is
        // appended directly, with no logger involved.
        SocketAppender log4j2 = SocketAppender.newBuilder().setName("socket").setHost("localhost").setPort(port)
                .setLayout(SerializedLayout.createLayout()).build();
        log4j2.start();
        log4j2.append(Log4jLogEvent.newBuilder().setLoggerName("test.log4j2").setLevel(org.apache.logging.log4j.Level.WARN)
                .setMessage(new SimpleMessage("log4j 2 message")).setThreadName("worker-2")
                .setThrown(new IllegalArgumentException("boom 2")).setTimeMillis(System.currentTimeMillis()).build());
        assertEntry(waitForEntry(tab, 2), "WARN", "test.log4j2", "worker-2", "log4j 2 message",
                "java.lang.IllegalArgumentException: boom 2");
        log4j2.stop();

        LoggerContext context = (LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory();
        ch.qos.logback.classic.net.SocketAppender logback = new ch.qos.logback.classic.net.SocketAppender();
        logback.setContext(context);
        logback.setRemoteHost("localhost");
        logback.setPort(port);
        logback.start();
        context.getLogger("test.logback").addAppender(logback);
        // Without this, the event would also go to the appenders of the parent loggers.
        context.getLogger("test.logback").setAdditive(false);
        // "{}" takes "message", and the last argument, a throwable, becomes the entry's stack
        // trace: "logback message".
        context.getLogger("test.logback").info("logback {}", "message", new UnsupportedOperationException("boom 3"));
        assertEntry(waitForEntry(tab, 3), "INFO", "test.logback", thread, "logback message",
                "java.lang.UnsupportedOperationException: boom 3");
        logback.stop();

        // A burst beyond the entries read in a pass (100) shows whole
        log4j1 = new org.apache.log4j.net.SocketAppender("localhost", port);
        // Drops the closed appender so each burst event is sent once, through the new one.
        logger1.removeAllAppenders();
        logger1.addAppender(log4j1);
        for (int i = 1; i <= 250; i++) {
            logger1.info("burst " + i);
        }
        // 253 is the three earlier entries plus the 250 of the burst.
        assertEquals("burst 250", waitForEntry(tab, 253).getMessage());
        // Index 3 is the first entry after the three earlier ones, so the burst arrived in order,
        // starting with its first event.
        assertEquals("burst 1", shownEntries(tab).get(3).getMessage());
        log4j1.close();

        // Closed, the tab frees its port: opened again on it, it receives
        MainWindowTest.onEdt(() -> {
            // Closed on the event thread; the tab then frees the port, and the new tab below binds
            // it again.
            window.getDocumentTabs().closeTab(tab.getTabIndex());
            return null;
        });
        window.openFiles(Collections.singletonList("socket://" + port), TabType.TYPE_FILE);
        MonitoredFile again = MainWindowTest.waitForLoadedFile(0);
        log4j1 = new org.apache.log4j.net.SocketAppender("localhost", port);
        logger1.removeAllAppenders();
        logger1.addAppender(log4j1);
        logger1.info("received again");
        assertEquals("received again", waitForEntry(again, 1).getMessage());
        log4j1.close();
    }
}
