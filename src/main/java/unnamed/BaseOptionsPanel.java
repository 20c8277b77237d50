package unnamed;

import javax.swing.JPanel;

/**
 * Base of the pages of the Options dialog ({@link MainFrame}).
 */
public abstract class BaseOptionsPanel extends JPanel {

    /**
     * The Options dialog holding this page.
     */
    protected MainFrame mainFrame;

    /**
     * Whether the page holds changes not stored yet.
     */
    protected boolean modified = false;

    /**
     * @param mainFrame the Options dialog holding this page
     */
    protected BaseOptionsPanel(final MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * Brings the page up to date.
     */
    public abstract void update();

    /**
     * Shows again the values of the preferences (after they changed outside the page).
     */
    public void reload() {
        load();
        update();
        setModified(false);
    }

    /**
     * Fills the page from the preferences. The Options dialog fills the Files page
     * ({@link FileOptionsPanel}); the other pages override this.
     */
    protected void load() {
        this.mainFrame.loadFileOptions();
    }

    /**
     * Writes the page into the preferences (OK of the Options dialog). The Options dialog writes
     * the Files page ({@link FileOptionsPanel}); the other pages override this.
     */
    protected void store() {
        this.mainFrame.storeFileOptions();
    }

    /**
     * @param modified whether the page holds changes not stored yet
     */
    public void setModified(final boolean modified) {
        this.modified = modified;
    }
}
