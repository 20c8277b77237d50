package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import stubs.VersionCheckServer;

/**
 * J4, the new-version check against the version server stand-in: a newer version is told, the same
 * version is told only when the user asked, and an unreachable server is an error.
 */
class VersionCheckerTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /** The channel AppLog writes to, held here so that it is not collected with its handler. */
    private static final Logger CHANNEL = Logger.getLogger("LogMX");

    /** The messages of the channel AppLog writes to. */
    private final List<String> messages = new ArrayList<String>();

    @Test
    void newerVersionIsToldAndTheSameOnlyOnDemand() throws Exception {
        CHANNEL.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        assertEquals(List.of("A new version of LogMX is available: v5.6.0 (this one is v5.5.1)."), check("v5.6.0", false));
        assertEquals(List.of(), check("v5.5.1", false));
        assertEquals(List.of("No new version: v5.5.1 is the latest version of LogMX."), check("v5.5.1", true));

        VersionCheckServer server = VersionCheckServer.start(0, "v5.6.0");
        server.stop();
        System.setProperty(VersionChecker.URL_PROPERTY, server.getUrl());
        VersionChecker.check(true);
        assertTrue(messages.get(0).startsWith("Unable to check for a new version at " + server.getUrl()), messages.get(0));
    }

    /**
     * @return the messages of a check against a server answering a version
     */
    private List<String> check(String version, boolean userRequested) throws Exception {
        VersionCheckServer server = VersionCheckServer.start(0, version);
        try {
            System.setProperty(VersionChecker.URL_PROPERTY, server.getUrl());
            VersionChecker.check(userRequested);
            List<String> told = new ArrayList<String>(messages);
            messages.clear();
            return told;
        } finally {
            server.stop();
        }
    }
}
