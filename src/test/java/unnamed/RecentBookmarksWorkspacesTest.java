package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * J34 in the main window: a file opened is a recent file, a bookmark and a workspace of two tabs are
 * kept in the preferences, and each opens its files again (recent files menu, bookmarks window,
 * workspaces menu).
 */
class RecentBookmarksWorkspacesTest {

    /** Lines of the sample parser's format, which the default parsers read without a question. */
    static final String LINES = "2024-01-31 12:00:00.123 | INFO  | main   | com.example.App | Application started\n"
        + "2024-01-31 12:00:01.456 | ERROR | worker | com.example.Job | Job failed\n";

    @Test
    void recentFileBookmarkAndWorkspaceReopenAfterTheyAreSavedAndLoaded(@TempDir Path dir) throws Exception {
        String config = dir.toString() + File.separator;
        Files.writeString(dir.resolve("logmx.properties"), "");
        AppConfig.load(config);
        AppConfig.confirmExit = false;
        String a = write(dir, "a.log");
        String b = write(dir, "b.log");
        MainWindow window = MainWindow.getInstance();

        window.openFiles(List.of(a, b), TabType.TYPE_FILE);
        assertEquals(List.of(a, b), loadedUrls(window, 2));
        GuiUtils.runAndWait(() -> {
            BookmarksWindow.getInstance().addBookmark("First", a);
            WorkspacesMenu.save("Both");
        });
        AppConfig.save();
        AppConfig.bookmarks.clear();
        AppConfig.workspaces.clear();
        AppConfig.load(config);
        assertEquals(List.of(b, a), AppConfig.getRecentFiles());

        // A recent file, from the File menu
        closeAll(window);
        GuiUtils.runAndWait(() -> {
            window.getMenus().rebuildRecentFiles();
            item((JMenu) item(window.getMenus().getMenu(0), "Recent files"), b).doClick();
        });
        assertEquals(List.of(b), loadedUrls(window, 1));

        // The bookmark, from the bookmarks window
        closeAll(window);
        GuiUtils.runAndWait(() -> {
            BookmarksWindow bookmarks = BookmarksWindow.getInstance();
            assertEquals(1, bookmarks.model.size());
            bookmarks.list.setSelectedIndex(0);
            bookmarks.openSelected();
        });
        assertEquals(List.of(a), loadedUrls(window, 1));

        // The workspace, from the workspaces menu: the open files are closed first
        GuiUtils.runAndWait(() -> {
            WorkspacesMenu menu = (WorkspacesMenu) item(window.getMenus().getMenu(0), "Workspaces");
            menu.rebuild();
            item(menu, "Both").doClick();
        });
        assertEquals(List.of(a, b), loadedUrls(window, 2));
    }

    static String write(Path dir, String name) throws IOException {
        return Files.writeString(dir.resolve(name), LINES).toString();
    }

    static JMenuItem item(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("No item " + text + " in " + menu.getText());
    }

    static void closeAll(MainWindow window) {
        GuiUtils.runAndWait(() -> window.getDocumentTabs().closeAll());
    }

    /**
     * @return the URLs of the open files, once <code>count</code> files are loaded with two entries each
     */
    static List<String> loadedUrls(MainWindow window, int count) throws InterruptedException {
        waitFor(() -> {
            List<MonitoredFile> files = new ArrayList<MonitoredFile>(window.getMonitoredFiles());
            return files.size() == count && files.stream().allMatch(f -> f.isLoaded() && f.getEntries().size() == 2);
        });
        List<String> urls = new ArrayList<String>();
        for (MonitoredFile file : window.getMonitoredFiles()) {
            urls.add(file.getURL());
        }
        return urls;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "Timed out");
            Thread.sleep(50);
        }
    }
}
