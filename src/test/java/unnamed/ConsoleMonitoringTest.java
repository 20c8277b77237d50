/*
 * Starts the program in a separate JVM with the test classpath, run from a temporary home where
 * prepare saved the preferences and a "record" alert that runs a script. The child's output goes
 * to out.txt, and the test appends lines to the log and polls files with waitFor. The exit-code
 * test waits for each child to end. The last test instead runs FileOpener in this JVM with a
 * stream that fails partway through, and requires the format detection to stop.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.ClosingThread;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.mgr.FileOpener;
import com.tortaria.logmx.mgr.managers.LocalFileManager;
import com.tortaria.logmx.util.AppLog;

/**
 * Console monitoring: the program started with alert names and a file runs the alerts on what is
 * appended, with no window.
 */
class ConsoleMonitoringTest {

    /**
     * A fresh directory for each test, so preferences and output files don't leak between them.
     */
    @TempDir
    Path home;

    /**
     * Writes preferences with an alert "record" that runs a script writing its arguments (the
     * entry, %e) to a file.
     */
    private Path prepare() throws Exception {
        MainWindowTest.writePreferences(this.home);
        Path script = Files.writeString(this.home.resolve("record.sh"),
                "#!/bin/sh\necho \"$@\" >> \"" + this.home.resolve("alerts.txt") + "\"\n");
        script.toFile().setExecutable(true);
        Alert alert = new Alert(new ConditionList(new ArrayList<>()), "record", (byte) 0);
        alert.anyEntry = true;
        alert.actionMask = 4;
        alert.programOptions.program = script.toString();
        alert.programOptions.arguments = "%e";
        AppConfig.alerts.add(alert);
        AppConfig.localFileChangeDetectionDelay = 100;
        // Saved so the child process reads the alert and the detection delay from the preferences
        // in the home directory.
        AppConfig.save();
        return Files.writeString(this.home.resolve("app.log"), MainWindowTest.LOG);
    }

    private Process start(final String... args) throws Exception {
        // The same Java binary and classpath as the test JVM, so the child runs the same classes.
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), LogMX.class.getName()));
        command.addAll(Arrays.asList(args));
        // Run from the home directory so the child finds the saved preferences; its error output
        // is merged into out.txt.
        return new ProcessBuilder(command).directory(this.home.toFile()).redirectErrorStream(true)
                .redirectOutput(this.home.resolve("out.txt").toFile()).start();
    }

    @Test
    void alertsRunOnAppendedEntriesAndAnUnknownNameIsWarned() throws Exception {
        Path log = prepare();
        Process process = start("--alert", "record", "--alert", "unknown", log.toString());
        try {
            Path out = this.home.resolve("out.txt");
            // "Monitoring file" means startup is over, so any warning about unknown alert names
            // has already been printed.
            waitFor(() -> Files.readString(out).contains("Monitoring file"));
            String output = Files.readString(out);
            assertTrue(output.contains("Alert \"unknown\" is not a known Alert"), output);

            Files.writeString(log, "2024-01-31 10:15:35,123 [main] ERROR com.example.App - Disk full\n",
                    StandardOpenOption.APPEND);
            Path alerts = this.home.resolve("alerts.txt");
            waitFor(() -> Files.exists(alerts) && Files.readString(alerts).contains("Disk full"));
            // The entries already in the file when monitoring began must not raise the alert.
            assertEquals(1, Files.readAllLines(alerts).size(), "only the appended entry raised the alert");
            assertTrue(process.isAlive());
        } finally {
            // Monitoring runs until it is stopped, so the child is killed whatever the outcome.
            process.destroyForcibly();
        }
    }

    @Test
    void noKnownAlertOrNoLoadedFileEndsWithItsErrorCode() throws Exception {
        Path log = prepare();
        Process process = start("--alert", "unknown", log.toString());
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ALERT_ERROR, process.exitValue());

        process = start("--alert", "record", this.home.resolve("missing.log").toString());
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ERROR, process.exitValue());

        // A file no parser reads is not loaded either, with no question asked
        process = start("--alert", "record", Files.writeString(this.home.resolve("notes.txt"), "@@ one\n").toString());
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ERROR, process.exitValue());
    }

    @Test
    void readErrorWhileDetectingTheFormatOfAMonitoredFileEndsTheDetection() throws Exception {
        MainWindowTest.writePreferences(this.home);
        // Keeps only the first registered parser, so detection tries a single parser.
        AppConfig.registeredParsers.subList(1, AppConfig.registeredParsers.size()).clear();
        AppLog.useConsole();
        // Two entries are read, then the disk fails on the rest of the file
        byte[] read = MainWindowTest.LOG.substring(0, MainWindowTest.LOG.indexOf("2024-01-31 10:15:32")).getBytes();
        LocalFileManager manager = new LocalFileManager() {
            @Override
            public String getFilePath() {
                return "app.log";
            }

            @Override
            protected InputStream openStreamAt(final long offset) {
                // The second stream throws on its first read, so the failure comes right after the
                // good bytes.
                return new SequenceInputStream(new ByteArrayInputStream(read), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("read error");
                    }
                });
            }
        };
        manager.setEncoding("UTF-8");
        LogFileTab file = new LogFileTab("app.log", TabType.TYPE_FILE);
        // Not interactive, so detection asks no question and can only end by itself.
        file.interactive = false;
        FileOpener opener = new FileOpener(file, manager, 0L, MainWindowTest.LOG.length(), new ProgressMonitor());
        // openFile must return null within 20 seconds; assertTimeoutPreemptively runs it on
        // another thread and fails the test if the detection keeps going after the read error.
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(20), opener::openFile));
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls up to 300 times, 100 ms apart (about 30 s), then fails; an exception from the
     * condition ends the wait at once.
     */
    static void waitFor(final Condition condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met");
    }
}
