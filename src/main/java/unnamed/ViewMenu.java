/*
 * Builds the main window's View menu. It holds the maximize, minimize and restore commands for the
 * document tabs, the shared back and forward navigation actions, and the columns settings dialog.
 * It also has two check items that write AppConfig flags and refresh the details or outline panel
 * at once. MainWindow.getInstance() must already return the window when the menu is built.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The view menu of the main window.
 */
public final class ViewMenu extends JMenu {

    /** The item maximizing the tabs. */
    private final JMenuItem maximizeItem = new JMenuItem("Maximize tabs");

    /**
     * Builds the menu.
     */
    public ViewMenu() {
        super("View");
        final MainWindow window = MainWindow.getInstance();
        // The tabs are looked up at each click, not when the menu is built.
        this.maximizeItem.addActionListener(e -> window.getDocumentTabs().maximize());
        add(this.maximizeItem);
        JMenuItem minimize = add("Minimize tabs");
        minimize.addActionListener(e -> window.getDocumentTabs().minimize());
        JMenuItem restore = add("Restore tabs");
        restore.addActionListener(e -> window.getDocumentTabs().restore());
        addSeparator();
        add(window.getNavigationActions().getBackAction());
        add(window.getNavigationActions().getForwardAction());
        // The menu holds the shared Action objects, so the items start disabled and change
        // whenever the navigation actions are enabled elsewhere.
        window.getNavigationActions().getBackAction().setEnabled(false);
        window.getNavigationActions().getForwardAction().setEnabled(false);
        addSeparator();
        JMenuItem columns = add("Columns settings...");
        columns.addActionListener(e -> new SettingsDialog(window).setVisible(true));
        final JCheckBoxMenuItem wrap = new JCheckBoxMenuItem("Wrap lines of entry details", AppConfig.entryDetailsWordWrap);
        wrap.addActionListener(e -> {
            AppConfig.entryDetailsWordWrap = wrap.isSelected();
            MonitoredFile file = window.getCurrentFile();
            // Shows the current entry again so the new wrap setting applies at once; with no
            // current file, a null entry and file are passed.
            window.getDetailsPanel().showEntry((file == null) ? null : file.getCurrentEntry(), file);
        });
        add(wrap);
        final JCheckBoxMenuItem outline = new JCheckBoxMenuItem("Entries outline", AppConfig.entriesOutline);
        outline.addActionListener(e -> {
            AppConfig.entriesOutline = outline.isSelected();
            window.getOutlinePanel().rebuild();
        });
        add(outline);
    }

    /**
     * Enables or disables the item maximizing the tabs.
     *
     * @param enabled whether the item is enabled
     */
    public void setMaximizeEnabled(final boolean enabled) {
        // Only the maximize item is kept in a field, so it is the only item that can be toggled
        // later.
        this.maximizeItem.setEnabled(enabled);
    }
}
