package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.ClipboardUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tabs of the open files in the main window, with the actions of their popup menu
 * ({@link TabPopupMenu}). A tab is named by the tab index of its file
 * ({@link MonitoredFile#getTabIndex()}), which stays the same when other tabs close.
 */
public final class DocumentTabs extends JTabbedPane {

    /**
     * The main window holding the tabs.
     */
    final MainWindow mainWindow;

    /**
     * Whether the tabs are minimized.
     */
    boolean minimized = false;

    /**
     * Whether the tabs are maximized.
     */
    boolean maximized = false;

    /**
     * The popup menu of the tabs.
     */
    private final TabPopupMenu popupMenu;

    /**
     * The information of the tabs, by tab index.
     */
    private final Map<Integer, TabInfo> infos = new HashMap<Integer, TabInfo>();

    /**
     * The file of the tab last selected, or null.
     */
    private MonitoredFile shownFile = null;

    /**
     * @param mainWindow the main window holding the tabs
     */
    public DocumentTabs(final MainWindow mainWindow) {
        super(TOP, SCROLL_TAB_LAYOUT);
        this.mainWindow = mainWindow;
        this.popupMenu = new TabPopupMenu(this);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                showPopup(e);
            }
        });
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                MonitoredFile file = getSelectedFile();
                // All tabs share the column preferences: the tab left stores its columns there,
                // and the tab selected shows them
                if (shownFile != null && shownFile != file) {
                    shownFile.getTable().storeColumnWidths();
                }
                shownFile = file;
                if (file != null) {
                    file.getTable().updateColumns(file.getEntries());
                }
                mainWindow.showStatus(file);
                mainWindow.updateTitle((file == null) ? null : file.getName());
                if (file != null) {
                    mainWindow.getLevels().applyFlags(file.getLevelFlags());
                    // The details and the status bar's entry text of the tab's selected entry
                    file.getTable().updateSelectionState();
                    mainWindow.getContext().refreshWindow(file);
                } else {
                    mainWindow.getDetailsPanel().showEntry(null, null);
                    mainWindow.getStatusLabel().setText(" ");
                }
            }
        });
    }

    /**
     * Shows the placeholder tab, when no file is open.
     */
    void showEmptyTab() {
        if (getTabCount() == 0) {
            JLabel label = new JLabel("Open a log file from the \"File\" menu, or drop it here.", SwingConstants.CENTER);
            addTab("", label);
        }
    }

    /**
     * Adds the tab of a file and selects it.
     *
     * @param file the file, whose content panel is the tab's content
     */
    void addFileTab(final MonitoredFile file) {
        if (getTabCount() == 1 && getSelectedFile() == null) {
            removeTabAt(0);
        }
        TabInfo info = new TabInfo(this, file.getTitle(), file.getURL(), file.getTabIndex(), file.getType());
        this.infos.put(file.getTabIndex(), info);
        addTab(info.title, null, file.getContentPanel(), info.tooltip);
        setSelectedIndex(getTabCount() - 1);
    }

    /**
     * Shows the title of a file's tab again (loading, access lost, paused).
     *
     * @param file the file
     */
    void updateTabTitle(final MonitoredFile file) {
        int position = positionOf(file.getTabIndex());
        if (position >= 0) {
            String title = file.getTitle();
            if (!file.isLoaded()) {
                title = title + " (loading...)";
            } else if (file.isFlagged()) {
                title = title + " (access lost)";
            } else if (this.infos.get(file.getTabIndex()).modified) {
                title = title + " (modified)";
            }
            setTitleAt(position, title);
        }
    }

    /**
     * Shows on the tab of a file whether the file changed since it was loaded (file change
     * detection).
     *
     * @param file the file
     * @param modified whether the file changed
     */
    void setModified(final MonitoredFile file, final boolean modified) {
        TabInfo info = this.infos.get(file.getTabIndex());
        if (info != null) {
            info.modified = modified;
            updateTabTitle(file);
        }
    }

    /**
     * @return the file of the selected tab, or null when no file is open
     */
    MonitoredFile getSelectedFile() {
        return fileAt(getSelectedIndex());
    }

    /**
     * Selects a tab.
     *
     * @param index the index of the tab
     */
    public void selectTab(final int index) {
        int position = positionOf(index);
        if (position >= 0) {
            setSelectedIndex(position);
        }
    }

    /**
     * Closes a tab.
     *
     * @param index the index of the tab
     */
    public void closeTab(final int index) {
        int position = positionOf(index);
        if (position < 0) {
            return;
        }
        MonitoredFile file = fileAt(position);
        this.mainWindow.getContext().removeFile(file);
        file.getWatcher().stop();
        this.infos.remove(index);
        removeTabAt(position);
        showEmptyTab();
    }

    /**
     * Closes every tab but one.
     *
     * @param index the index of the tab kept
     */
    public void closeOthers(final int index) {
        for (MonitoredFile file : new ArrayList<MonitoredFile>(this.mainWindow.getMonitoredFiles())) {
            if (file.getTabIndex() != index) {
                closeTab(file.getTabIndex());
            }
        }
    }

    /**
     * Closes every tab.
     */
    public void closeAll() {
        for (MonitoredFile file : new ArrayList<MonitoredFile>(this.mainWindow.getMonitoredFiles())) {
            closeTab(file.getTabIndex());
        }
    }

    /**
     * Minimizes the tabs.
     */
    public void minimize() {
        storeSplit();
        this.minimized = true;
        this.maximized = false;
        this.mainWindow.detailsSplit.setDividerLocation(0);
        this.popupMenu.updateMenuState();
    }

    /**
     * Maximizes the tabs.
     */
    public void maximize() {
        storeSplit();
        this.maximized = true;
        this.minimized = false;
        this.mainWindow.detailsSplit.setDividerLocation(1.0);
        this.popupMenu.updateMenuState();
    }

    /**
     * Restores the tabs to their normal size.
     */
    public void restore() {
        this.minimized = false;
        this.maximized = false;
        this.mainWindow.detailsSplit.setDividerLocation(AppConfig.rightSplitPos);
        this.popupMenu.updateMenuState();
    }

    /**
     * Copies the file name of a tab to the clipboard.
     *
     * @param index the index of the tab
     */
    public void copyFileName(final int index) {
        MonitoredFile file = fileAt(positionOf(index));
        if (file != null) {
            ClipboardUtil.copyToClipboard(file.getName());
        }
    }

    /**
     * Copies the file path of a tab to the clipboard.
     *
     * @param index the index of the tab
     */
    public void copyFilePath(final int index) {
        MonitoredFile file = fileAt(positionOf(index));
        if (file != null) {
            ClipboardUtil.copyToClipboard(file.getPath());
        }
    }

    /**
     * Copies the URL of a tab to the clipboard.
     *
     * @param index the index of the tab
     */
    public void copyUrl(final int index) {
        MonitoredFile file = fileAt(positionOf(index));
        if (file != null) {
            ClipboardUtil.copyToClipboard(file.getURL());
        }
    }

    /**
     * Asks a new title for a tab.
     *
     * @param index the index of the tab
     */
    public void renameTab(final int index) {
        MonitoredFile file = fileAt(positionOf(index));
        if (file == null) {
            return;
        }
        String title = (String) JOptionPane.showInputDialog(this.mainWindow, "New title of the tab:", "Rename tab",
                JOptionPane.QUESTION_MESSAGE, null, null, file.getTitle());
        if (title != null && title.trim().length() != 0) {
            file.setTitle(title.trim());
            updateTabTitle(file);
        }
    }

    /**
     * Keeps the position of the split between the tabs and the details, before it changes.
     */
    private void storeSplit() {
        if (!this.minimized && !this.maximized) {
            AppConfig.rightSplitPos = this.mainWindow.detailsSplit.getDividerLocation();
        }
    }

    /**
     * Shows the popup menu on the tab under the mouse, on a popup trigger.
     */
    private void showPopup(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        MonitoredFile file = fileAt(indexAtLocation(e.getX(), e.getY()));
        if (file != null) {
            this.popupMenu.tabIndex = file.getTabIndex();
            this.popupMenu.updateMenuState();
            this.popupMenu.show(this, e.getX(), e.getY());
        }
    }

    /**
     * @return the position of the tab of the given tab index, or -1
     */
    private int positionOf(final int index) {
        for (int i = 0; i < getTabCount(); i++) {
            MonitoredFile file = fileAt(i);
            if (file != null && file.getTabIndex() == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the file shown at a position, or null (no tab there, or the placeholder tab)
     */
    private MonitoredFile fileAt(final int position) {
        if (position < 0 || position >= getTabCount()) {
            return null;
        }
        for (MonitoredFile file : this.mainWindow.getMonitoredFiles()) {
            if (file.getContentPanel() == getComponentAt(position)) {
                return file;
            }
        }
        return null;
    }
}
