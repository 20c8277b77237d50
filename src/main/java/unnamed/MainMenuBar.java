/*
 * Builds the main window's menu bar: File, Search, the view and filter menus that the window
 * supplies, Tools and Help. Every menu item comes from action(), which wraps a Runnable in a Swing
 * Action, can give it a Ctrl accelerator, and files it under a toolbar identifier. The toolbar can
 * then fetch that same Action through getAction, so the button and the menu item run the same code
 * and share its state. The constructor asks MainWindow.getInstance() for its view, filter and
 * external-apps menus, so the main window must already exist when the menu bar is built.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The menu bar of the main window. Its actions are also the buttons of the toolbar, by the
 * identifiers of {@link ToolbarButtons}.
 */
public final class MainMenuBar extends JMenuBar {

    /**
     * The "Tools" menu.
     */
    private JMenu toolsMenu = null;

    /** The recently opened files. */
    private final JMenu recentMenu = new JMenu("Recent files");

    /** The actions of the toolbar buttons, by identifier. */
    private final Map<String, Action> actions = new HashMap<String, Action>();

    /**
     * Builds the menus.
     */
    public MainMenuBar() {
        // The lambdas below use this window each time they run, not only when they are built.
        final MainWindow window = MainWindow.getInstance();

        JMenu fileMenu = new JMenu("File");
        fileMenu.add(action(ToolbarButtons.OPEN, "Open file...", KeyEvent.VK_O, () -> window.chooseAndOpenFiles(false)));
        fileMenu.add(action(ToolbarButtons.OPEN_MANAGER, "Open from manager...", KeyEvent.VK_M, () -> window.openFromManager()));
        fileMenu.add(action(null, "Open directory...", KeyEvent.VK_D, () -> window.chooseAndOpenFiles(true)));
        fileMenu.add(action(null, "Merge files...", KeyEvent.VK_G, () -> window.chooseAndMergeFiles()));
        fileMenu.add(this.recentMenu);
        fileMenu.add(action(null, "Bookmarks...", KeyEvent.VK_B, () -> BookmarksWindow.getInstance().setVisible(true)));
        fileMenu.add(new WorkspacesMenu());
        fileMenu.addSeparator();
        // Reload does nothing when no file is open or while the window is busy.
        fileMenu.add(action(ToolbarButtons.RELOAD, "Reload", KeyEvent.VK_R, () -> {
            MonitoredFile file = window.getCurrentFile();
            if (file != null && !window.isBusy()) {
                window.refresh(file, true, true);
            }
        }));
        fileMenu.add(action(ToolbarButtons.AUTO_REFRESH, "Auto-refresh", KeyEvent.VK_T, () -> window.toggleAutoRefresh()));
        fileMenu.add(action(null, "Export displayed entries...", KeyEvent.VK_E, () -> window.exportDisplayedEntries()));
        fileMenu.addSeparator();
        // Closes the tab found by the current file's tab index, and does nothing when no file is
        // open.
        fileMenu.add(action(null, "Close", KeyEvent.VK_W, () -> {
            MonitoredFile file = window.getCurrentFile();
            if (file != null) {
                window.getDocumentTabs().closeTab(file.getTabIndex());
            }
        }));
        // A key of 0 gives no accelerator.
        fileMenu.add(action(null, "Close all", 0, () -> window.getDocumentTabs().closeAll()));
        fileMenu.addSeparator();
        fileMenu.add(action(null, "Exit", KeyEvent.VK_Q, () -> window.exit()));
        add(fileMenu);

        JMenu searchMenu = new JMenu("Search");
        // The previous search is reset before the dialog opens.
        searchMenu.add(action(ToolbarButtons.FIND, "Find...", KeyEvent.VK_F, () -> {
            TextSearchController.resetSearch();
            SearchDialog.getInstance().setVisible(true);
        }));
        searchMenu.add(action(ToolbarButtons.FIND_PREVIOUS, "Find previous", KeyEvent.VK_P,
                () -> TextSearchController.getInstance().selectPrevious()));
        searchMenu.add(action(ToolbarButtons.FIND_NEXT, "Find next", KeyEvent.VK_N,
                () -> TextSearchController.getInstance().selectNext()));
        add(searchMenu);

        add(window.getViewMenu());
        add(window.getFilterMenu());
        // These two actions go into no menu. They are built only so that the toolbar can get them
        // through getAction.
        action(ToolbarButtons.FILTER, "Filter", 0, () -> window.getFilterMenu().toggleFilterPanel());
        action(ToolbarButtons.FILTERING_STATES, "Filtering states", 0, () -> window.getFilterMenu().editFilteringStates());

        this.toolsMenu = new JMenu("Tools");
        this.toolsMenu.add(action(ToolbarButtons.OPTIONS, "Options...", 0, () -> MainFrame.getInstance().setVisible(true)));
        this.toolsMenu.add(action(ToolbarButtons.ALERTS, "Alerts...", 0, () -> AlertDialog.getInstance().setVisible(true)));
        this.toolsMenu.add(window.getExternalAppsMenu());
        this.toolsMenu.add(action(null, "Startup wizard...", 0, () -> new StartupWizard().setVisible(true)));
        add(this.toolsMenu);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.add(action(null, "Check for a new version", 0, () -> VersionChecker.check(true)));
        helpMenu.add(action(null, "System and software properties...", 0,
                () -> new PropertiesDialog(window)));
        add(helpMenu);
        // The recent-files submenu is filled here from the preferences. It can be filled again
        // later through rebuildRecentFiles.
        rebuildRecentFiles();
    }

    /**
     * @return the "Tools" menu
     */
    public JMenu getToolsMenu() {
        return this.toolsMenu;
    }

    /**
     * @param id an identifier of {@link ToolbarButtons}
     * @return the action of that toolbar button, or null
     */
    Action getAction(final String id) {
        return this.actions.get(id);
    }

    /**
     * Builds the items of the recently opened files again.
     */
    void rebuildRecentFiles() {
        // Removing the old items first keeps a repeated call from adding the same files twice.
        this.recentMenu.removeAll();
        for (final String path : AppConfig.getRecentFiles()) {
            JMenuItem item = new JMenuItem(path);
            // Each item keeps its own path and opens it as a single file tab.
            item.addActionListener(e -> MainWindow.getInstance().openFiles(Collections.singletonList(path),
                    TabType.TYPE_FILE));
            this.recentMenu.add(item);
        }
        // With no recent files the submenu is disabled instead of showing an empty list.
        this.recentMenu.setEnabled(this.recentMenu.getItemCount() != 0);
    }

    /**
     * @param id the identifier of the toolbar button of the action, or null
     * @param name the name of the action
     * @param key the key that runs it with Ctrl, or 0
     * @param task what the action does
     * @return the action
     */
    private Action action(final String id, final String name, final int key, final Runnable task) {
        Action action = new AbstractAction(name) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                task.run();
            }
        };
        if (key != 0) {
            // For example, KeyEvent.VK_O becomes Ctrl+O.
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
        }
        // A null id means the action has no toolbar button. A second action with the same id
        // replaces the first one in the map.
        if (id != null) {
            this.actions.put(id, action);
        }
        return action;
    }
}
