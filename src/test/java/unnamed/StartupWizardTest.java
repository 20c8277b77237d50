package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.gui.GuiUtils;

import sample.parser.SampleParser;

/**
 * J33, the startup wizard: its pages, loading the user parsers of the parsers directory (back to
 * the parsers page when there is none), closing, and "don't show again" kept in the preferences.
 */
class StartupWizardTest {

    @Test
    void wizardLoadsTheUserParsersAndDontShowAgainIsKept(@TempDir Path dir) throws Exception {
        // The install directories are those of the start directory
        System.setProperty("user.dir", dir.toString());
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.writeString(config.resolve("logmx.properties"), "");
        AppConfig.load(config.toString() + File.separator);
        assertTrue(AppConfig.displayWizardAtStartup);
        // A user whose sample parser is not registered yet
        AppConfig.registeredParsers.removeIf(p -> p.getDescriptor() instanceof ClassParserDescriptor
            && ((ClassParserDescriptor) p.getDescriptor()).getClassName().equals(SampleParser.class.getName()));
        int registered = AppConfig.registeredParsers.size();

        StartupWizard[] holder = new StartupWizard[1];
        GuiUtils.runAndWait(() -> holder[0] = new StartupWizard());
        StartupWizard wizard = holder[0];
        SwingUtilities.invokeLater(() -> wizard.setVisible(true));
        RecentBookmarksWorkspacesTest.waitFor(wizard::isShowing);
        assertEquals(StartupWizard.WELCOME, wizard.pageIndex);

        // No parser in the parsers directory: loading goes back to the parsers page
        GuiUtils.runAndWait(() -> {
            wizard.nextButton.doClick();
            wizard.loadParsersBox.setSelected(true);
            wizard.nextButton.doClick();
        });
        RecentBookmarksWorkspacesTest.waitFor(() -> wizard.pageIndex == StartupWizard.PARSERS);
        assertTrue(wizard.parsersNotice.getText().startsWith("No new parser"));

        // A compiled parser in parsers/classes, by package: loaded and put first
        Path classFile = Paths.get(SampleParser.class.getResource("SampleParser.class").toURI());
        Path target = Files.createDirectories(dir.resolve("parsers/classes/sample/parser"));
        Files.copy(classFile, target.resolve("SampleParser.class"));
        GuiUtils.runAndWait(() -> wizard.nextButton.doClick());
        RecentBookmarksWorkspacesTest.waitFor(() -> wizard.pageIndex == StartupWizard.MANAGERS);
        assertEquals(registered + 1, AppConfig.registeredParsers.size());
        assertEquals(SampleParser.class.getName(),
            ((ClassParserDescriptor) AppConfig.registeredParsers.get(0).getDescriptor()).getClassName());
        assertEquals("SampleParser", wizard.wizardModel.getParserSettings().parserName);

        // Closing in the middle makes the opt-out blink: the wizard stays until it is checked
        GuiUtils.runAndWait(() -> wizard.getRootPane().getActionMap().get("cancel").actionPerformed(null));
        assertTrue(wizard.isShowing());
        GuiUtils.runAndWait(() -> {
            wizard.dontShowAgainCheckBox.doClick();
            wizard.getRootPane().getActionMap().get("cancel").actionPerformed(null);
        });
        assertFalse(wizard.isShowing());
        assertFalse(AppConfig.displayWizardAtStartup);

        AppConfig.save();
        AppConfig.displayWizardAtStartup = true;
        AppConfig.load(config.toString() + File.separator);
        assertFalse(AppConfig.displayWizardAtStartup);
        assertEquals(SampleParser.class.getName(),
            ((ClassParserDescriptor) AppConfig.registeredParsers.get(0).getDescriptor()).getClassName());
    }
}
