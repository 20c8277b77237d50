/*
 * Runs Launcher in a separate JVM from a temporary home holding preferences and a log. Launcher
 * starts the program on the log, waits for the file to load, moves the window and sends it a
 * closing event. The test then requires exit code 0 and reads the saved preferences for the new
 * window bounds and the recent file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.LogMX;

/**
 * Closing the main window ends the process with code 0, after the preferences were saved.
 */
class ExitTest {

    @TempDir
    Path home;

    @Test
    void closingTheWindowSavesThePreferencesAndExitsWithZero() throws Exception {
        MainWindowTest.writePreferences(this.home);
        Path log = Files.writeString(this.home.resolve("app.log"), MainWindowTest.LOG);
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), Launcher.class.getName(), log.toString())
                .directory(this.home.toFile()).inheritIO().start();
        // Up to 60 seconds are allowed for the close and the exit.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program ended");
        assertEquals(0, process.exitValue());

        Properties preferences = new Properties();
        preferences.load(Files.newBufferedReader(this.home.resolve("config/logmx.properties")));
        // The bounds set by Launcher with setBounds(30, 40, 800, 600).
        assertEquals("[30,40,800,600]", preferences.getProperty("windowBounds"));
        assertTrue(preferences.getProperty("recentFiles").contains(log.toString()), preferences.getProperty("recentFiles"));
    }

    /**
     * Starts the program on a file, moves its window, then closes it as the user does.
     */
    public static final class Launcher {

        public static void main(final String[] args) throws Exception {
            LogMX.main(args);
            // The window is only moved and closed once the first file has loaded, so it is in the
            // recent files when the preferences are saved.
            MainWindowTest.waitForLoadedFile(0);
            // Run on the event thread and waited for, as Swing requires for window changes.
            SwingUtilities.invokeAndWait(() -> {
                MainWindow window = MainWindow.getInstance();
                window.setBounds(30, 40, 800, 600);
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            });
            // Keeps main from returning, so the process ends only through the window's closing.
            Thread.sleep(30000);
        }
    }
}
