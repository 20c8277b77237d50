/*
 * Keeps one lazily built window whose list model mirrors AppConfig.bookmarks. Each getInstance
 * call refills the model from the preferences. Adding and deleting change the preference list and
 * the model together, so both hold the same Bookmark objects in the same order. Opening hands the
 * selected URLs to MainWindow as file tabs, and the window's bounds go back into the preferences
 * whenever it is hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;

/**
 * The window listing the bookmarks (AppConfig.bookmarks): it adds the current file, opens and
 * deletes bookmarks.
 */
public final class BookmarksWindow extends JDialog {

    /**
     * Default size of the window.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(500, 400);

    /** The single instance. */
    private static BookmarksWindow instance = null;

    /** The bookmarks shown. */
    final DefaultListModel<Bookmark> model = new DefaultListModel<Bookmark>();

    /** The list of the bookmarks. */
    final JList<Bookmark> list = new JList<Bookmark>(this.model);

    /**
     * The dialog is owned by the main frame and starts at the bounds saved in the preferences.
     */
    private BookmarksWindow() {
        super(ErrorContext.getMainFrame(), "Bookmarks");
        this.list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> l, final Object value, final int index,
                    final boolean selected, final boolean focused) {
                // Each row shows the bookmark's description, e.g. "My log
                // (file:/var/log/app.log)".
                return super.getListCellRendererComponent(l, ((Bookmark) value).getDescription(), index, selected, focused);
            }
        });
        this.list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Double-clicking opens the whole current selection, not only the row clicked.
                if (e.getClickCount() == 2) {
                    openSelected();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("Add current file...", this::addCurrentFile));
        buttons.add(button("Open", this::openSelected));
        buttons.add(button("Delete", this::deleteSelected));
        // Close only hides the window; the single instance is kept and refilled by the next
        // getInstance call.
        buttons.add(button("Close", () -> setVisible(false)));
        getContentPane().add(new JScrollPane(this.list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setBounds(AppConfig.bookmarksWindowBounds);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent e) {
                // A copy is stored, so moving the window later cannot change the saved rectangle
                // through a shared object.
                AppConfig.bookmarksWindowBounds = new Rectangle(getBounds());
            }
        });
    }

    /**
     * @return the single instance, showing the bookmarks of the preferences
     */
    public static BookmarksWindow getInstance() {
        if (instance == null) {
            instance = new BookmarksWindow();
        }
        // The model is rebuilt on every call, so bookmarks added or removed elsewhere in the
        // preferences show up.
        instance.model.clear();
        for (Bookmark bookmark : AppConfig.bookmarks) {
            instance.model.addElement(bookmark);
        }
        return instance;
    }

    /**
     * Adds a bookmark to the preferences and to the list.
     *
     * @param name the name of the bookmark
     * @param url the URL of its file
     */
    void addBookmark(final String name, final String url) {
        Bookmark bookmark = new Bookmark(name, url);
        // Names are not checked for duplicates here, so two bookmarks may share a name.
        AppConfig.bookmarks.add(bookmark);
        this.model.addElement(bookmark);
    }

    /**
     * Opens the selected bookmarks, each in a tab.
     */
    void openSelected() {
        List<String> urls = new ArrayList<String>();
        // With nothing selected, an empty URL list is passed to openFiles.
        for (Bookmark bookmark : this.list.getSelectedValuesList()) {
            urls.add(bookmark.getUrl());
        }
        MainWindow.getInstance().openFiles(urls, TabType.TYPE_FILE);
    }

    /**
     * Asks a name for a bookmark of the current file.
     */
    private void addCurrentFile() {
        MonitoredFile file = MainWindow.getInstance().getCurrentFile();
        // A bookmark needs a URL, so a tab without one cannot be bookmarked.
        if (file == null || file.getURL() == null) {
            AppLog.showInfo("Open the file to bookmark first.", this);
            return;
        }
        String name = JOptionPane.showInputDialog(this, "Name of the bookmark of " + file.getURL() + ":", file.getName());
        // A cancelled prompt gives null and a blank name is ignored; otherwise the name is stored
        // trimmed.
        if (name != null && !name.trim().isEmpty()) {
            addBookmark(name.trim(), file.getURL());
        }
    }

    /**
     * Deletes the selected bookmarks.
     */
    private void deleteSelected() {
        for (Bookmark bookmark : this.list.getSelectedValuesList()) {
            // Bookmark does not override equals, so removal matches by identity; this works
            // because the model holds the very objects of AppConfig.bookmarks.
            AppConfig.bookmarks.remove(bookmark);
            this.model.removeElement(bookmark);
        }
    }

    /**
     * Wraps a task as a button action, so the constructor can pass method references.
     */
    private static JButton button(final String text, final Runnable task) {
        JButton button = new JButton(text);
        button.addActionListener(e -> task.run());
        return button;
    }
}
