package unnamed;

import javax.swing.JTabbedPane;

/**
 * The tabs of the open files in the main window, with the actions of their popup menu
 * ({@link TabPopupMenu}).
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
     * @param mainWindow the main window holding the tabs
     */
    public DocumentTabs(final MainWindow mainWindow) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Selects a tab.
     *
     * @param index the index of the tab
     */
    public void selectTab(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Closes a tab.
     *
     * @param index the index of the tab
     */
    public void closeTab(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Closes every tab but one.
     *
     * @param index the index of the tab kept
     */
    public void closeOthers(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Closes every tab.
     */
    public void closeAll() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Minimizes the tabs.
     */
    public void minimize() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Maximizes the tabs.
     */
    public void maximize() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Restores the tabs to their normal size.
     */
    public void restore() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Copies the file name of a tab to the clipboard.
     *
     * @param index the index of the tab
     */
    public void copyFileName(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Copies the file path of a tab to the clipboard.
     *
     * @param index the index of the tab
     */
    public void copyFilePath(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Copies the URL of a tab to the clipboard.
     *
     * @param index the index of the tab
     */
    public void copyUrl(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Asks a new title for a tab.
     *
     * @param index the index of the tab
     */
    public void renameTab(final int index) {
        throw new UnsupportedOperationException("unwritten");
    }
}
