package unnamed;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * The window listing the bookmarks.
 */
public final class BookmarksWindow extends JDialog {

    /**
     * Default size of the window.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(500, 400);
}
