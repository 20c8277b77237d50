package unnamed;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * The text search dialog (singleton, {@link #getInstance()}): the text or expression to search
 * and where to search it.
 */
public final class SearchDialog extends JDialog {

    /**
     * Default size of the dialog.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(480, 320);

    /**
     * The single instance.
     */
    private static SearchDialog instance = null;

    /**
     * Builds the dialog.
     */
    private SearchDialog() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the single instance, created on first call
     */
    public static SearchDialog getInstance() {
        if (instance == null) {
            instance = new SearchDialog();
        }
        return instance;
    }

    /**
     * Resets the dialog for a new search.
     */
    public void reset() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the text or expression searched
     */
    public String getSearchText() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return a description of where the text is searched (which fields of the entries)
     */
    public String getSearchScope() {
        throw new UnsupportedOperationException("unwritten");
    }
}
