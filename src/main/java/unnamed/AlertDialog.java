package unnamed;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JTextField;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;

/**
 * The alerts window (singleton, {@link #getInstance()}): the alerts raised in the open files,
 * with a search field.
 */
public final class AlertDialog extends JDialog {

    /**
     * Default size of the window.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(700, 450);

    /**
     * The single instance, null until the window is first opened.
     */
    private static AlertDialog instance = null;

    /**
     * The search field.
     */
    JTextField searchField = null;

    /**
     * Whether a search is running (key presses in the search field are then ignored).
     */
    boolean busy = false;

    /**
     * Builds the window.
     */
    private AlertDialog() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return whether the window has been created
     */
    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * @return the single instance, created on first call
     */
    public static AlertDialog getInstance() {
        if (instance == null) {
            instance = new AlertDialog();
        }
        return instance;
    }

    /**
     * Adds an alert raised by an entry to the window.
     *
     * @param file the file holding the entry
     * @param alert the alert raised
     * @param entry the entry that raised it
     * @param actionsRun how many actions of the alert were run (0 when the alert was suppressed)
     * @param actionError the error raised while running the actions, or null
     */
    public void addAlert(final MonitoredFile file, final Alert alert, final LogEntry entry, final int actionsRun,
            final Exception actionError) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Runs the search typed in the search field.
     */
    void search() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Refreshes the list of alerts ({@link RefreshRunnable}).
     */
    void refresh() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Resets the search state when the user starts typing a new search ({@link KeyClearListener}).
     *
     * @param value the new state
     */
    void resetSearch(final boolean value) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Run by {@link CloseAction} before the window is disposed.
     *
     * @param value the value handed by the close action
     */
    void beforeClose(final boolean value) {
        throw new UnsupportedOperationException("unwritten");
    }
}
