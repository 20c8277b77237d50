/*
 * Three tests drive the parser wizard, each after loading an empty logmx.properties from a
 * temporary folder into AppConfig. The first opens the wizard for a file tab that carries sample
 * lines, checks that an expression with no named group gives no preview, registers REGEX, and
 * waits for the shared main window to reopen the file with a RegexLogFileParser. The second opens
 * the wizard from the "Add..." button of the parsers panel, pastes lines into it, registers, then
 * opens a file itself. The third runs a FileOpener on its own thread over lines no parser reads,
 * answering No and then Yes, and expects the wizard only after Yes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.FileOpener;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.parsers.RegexLogFileParser;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * J33, the parser wizard, opened as the "No suitable parser" question opens it for a file: a regular
 * expression typed there reads the sample lines in the preview, is registered, and the file opens
 * again with it.
 */
class ParserWizardTest {

    /**
     * Five lines but three entries: the exception line and the stack frame carry no date, and the
     * assertions below expect them in the ERROR entry's message.
     */
    static final String LINES = "2024-01-31 10:15:30 INFO [main] com.example.App - Application started\n"
        + "2024-01-31 10:15:31 WARN [worker-1] com.example.Job - Slow job: 1200 ms\n"
        + "2024-01-31 10:15:32 ERROR [worker-1] com.example.Job - Job failed\n"
        + "java.lang.IllegalStateException: no input\n"
        + "\tat com.example.Job.run(Job.java:42)\n";

    /**
     * Five named groups, so the message is the fifth preview column (index 4); "\S+ \S+" takes
     * both the date and the time, as in "2024-01-31 10:15:30".
     */
    static final String REGEX = "(?<date>\\S+ \\S+) (?<level>[A-Z]+) \\[(?<thread>[^\\]]*)\\] (?<emitter>\\S+) - (?<message>.*)";

    @Test
    void regexParserMadeFromTheSampleLinesIsRegisteredAndReadsTheFile(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("logmx.properties"), "");
        AppConfig.load(dir.toString() + File.separator);
        String url = Files.writeString(dir.resolve("app.log"), LINES).toString();
        // Taken before registering, so the new parser is expected at this index, appended after
        // the existing ones.
        int registered = AppConfig.registeredParsers.size();
        MainWindow window = MainWindow.getInstance();

        // As FileOpener does: the sample lines on the parser request of the file, then the wizard
        LogFileTab file = new LogFileTab("app.log", TabType.TYPE_FILE);
        file.url = url;
        // split drops the trailing empty string, so the five lines are the sample.
        file.getParserRequest().setSampleLines(LogFileLoader.joinLines(LINES.split("\n")));
        ParserWizard wizard = ErrorContext.getInstance().getParserWizard();
        wizard.openFor(file);
        assertTrue(wizard.dialog.isShowing());

        List<Object> results = new ArrayList<Object>();
        // Swing components are only touched on the event thread; the list carries the values back
        // to the test thread for the assertions.
        GuiUtils.runAndWait(() -> {
            // An expression with no field fails in the preview, and nothing is registered
            wizard.typeBox.setSelectedIndex(2);
            wizard.patternField.setText("\\d+ .*");
            // preview() gives null when the expression fails (asserted below) and a list of rows
            // otherwise (its size is read in the second test).
            results.add(wizard.preview());
            wizard.patternField.setText(REGEX);
            // Registering closes the dialog, adds the parser to AppConfig.registeredParsers and
            // reopens the file, all checked after this block.
            wizard.registerButton.doClick();
            // Read after registering: the model still holds the rows previewed with REGEX, three
            // for the three entries.
            results.add(wizard.previewModel.getRowCount());
            // Row 2 is the ERROR entry; its message joins the two following lines with "\n", with
            // no trailing newline.
            results.add(wizard.previewModel.getValueAt(2, 4));
        });
        assertNull(results.get(0));
        assertEquals(3, results.get(1));
        assertEquals("Job failed\njava.lang.IllegalStateException: no input\n\tat com.example.Job.run(Job.java:42)",
            results.get(2));
        assertFalse(wizard.dialog.isShowing());
        assertEquals(registered + 1, AppConfig.registeredParsers.size());
        ParserDescriptor descriptor = AppConfig.registeredParsers.get(registered).getDescriptor();
        assertInstanceOf(RegexParserDescriptor.class, descriptor);
        assertEquals(REGEX, descriptor.getPattern());

        // The file opens again, read by the new parser
        RecentBookmarksWorkspacesTest.waitFor(() -> window.getMonitoredFiles().size() == 1
            && window.getMonitoredFiles().get(0).isLoaded());
        MonitoredFile reopened = window.getMonitoredFiles().get(0);
        assertEquals(url, reopened.getURL());
        assertInstanceOf(RegexLogFileParser.class, reopened.getParser());
        assertEquals(3, reopened.getEntries().size());
    }

    @Test
    void parserAddedFromTheOptionsReadsTheLinesPastedAndAFileOpensWithIt(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("logmx.properties"), "");
        AppConfig.load(dir.toString() + File.separator);
        String url = Files.writeString(dir.resolve("pasted.log"), LINES).toString();
        ParserWizard wizard = ErrorContext.getInstance().getParserWizard();
        // The dialog appears asynchronously after the click, hence the wait on both a non-null
        // dialog and its visibility.
        SwingDriver.click(MainFrame.getInstance().getParsersPanel(), "Add...");
        RecentBookmarksWorkspacesTest.waitFor(() -> wizard.dialog != null && wizard.dialog.isShowing());

        // The lines pasted in the sample area are those the preview reads
        List<Object> results = new ArrayList<Object>();
        GuiUtils.runAndWait(() -> {
            // The predicate accepts any text area, so the first one found in the dialog is taken
            // as the sample area.
            JTextArea sample = SwingDriver.find(wizard.dialog, JTextArea.class, a -> true);
            sample.setText(LINES);
            wizard.typeBox.setSelectedIndex(2);
            wizard.patternField.setText(REGEX);
            results.add(sample.isEditable());
            results.add(wizard.preview().size());
        });
        assertEquals(List.of(true, 3), results);
        GuiUtils.runAndWait(() -> wizard.registerButton.doClick());
        assertFalse(wizard.dialog.isShowing());
        assertEquals(REGEX, AppConfig.registeredParsers.get(AppConfig.registeredParsers.size() - 1).getDescriptor().getPattern());

        MainWindow window = MainWindow.getInstance();
        // The file opens without a question, since the registered REGEX parser reads it.
        window.openFiles(List.of(url), TabType.TYPE_FILE);
        // Matched by URL rather than by position, so other files open in the shared window do not
        // affect the check.
        RecentBookmarksWorkspacesTest.waitFor(() -> window.getMonitoredFiles().stream().anyMatch(f -> f.isLoaded() && url.equals(f.getURL())));
        MonitoredFile opened = window.getMonitoredFiles().stream().filter(f -> url.equals(f.getURL())).findFirst().get();
        assertInstanceOf(RegexLogFileParser.class, opened.getParser());
        assertEquals(3, opened.getEntries().size());
        GuiUtils.runAndWait(() -> window.getDocumentTabs().closeTab(opened.getTabIndex()));
    }

    @Test
    void noSuitableParserOnARefreshOpensTheWizardForTheFileOnYesAndNoneOnNo(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("logmx.properties"), "");
        AppConfig.load(dir.toString() + File.separator);
        // Lines that none of the registered parsers read, which makes the opener ask the "No
        // suitable parser" question.
        Path log = Files.writeString(dir.resolve("new.log"), "@@ one\n@@ two\n");
        LogFileTab file = new LogFileTab("new.log", TabType.TYPE_FILE);
        file.url = log.toString();
        ParserWizard wizard = ErrorContext.getInstance().getParserWizard();
        for (int answer : new int[] {JOptionPane.NO_OPTION, JOptionPane.YES_OPTION}) {
            // As auto-refresh opens a file opened empty, once lines that no parser reads were added
            LogFileManager manager = ManagerRegistry.getInstance().openManager(file.url);
            manager.setEncoding("UTF-8");
            // The opener asks its question on this thread and blocks until SwingDriver.answer
            // replies; join then waits for it to finish before the dialog is checked.
            Thread refresh = new Thread(new FileOpener(file, manager, 0L, Files.size(log), new ProgressMonitor())::openFile);
            refresh.start();
            SwingDriver.answer(answer);
            refresh.join();
            // After No, the wizard must stay closed; after Yes it is open for the file.
            assertEquals(answer == JOptionPane.YES_OPTION, wizard.dialog != null && wizard.dialog.isShowing());
        }
        // Opened for a file, the register button names the reopening that follows.
        assertEquals("Register and open the file", wizard.registerButton.getText());
        // The opener stored the file's lines on its parser request, without the trailing newline.
        assertEquals("@@ one\n@@ two", file.getParserRequest().getSampleLines().toString());
        GuiUtils.runAndWait(() -> wizard.dialog.dispose());
    }
}
