package unnamed;

import javax.swing.JDialog;

/**
 * The dialog setting the columns and the layout of the entries table (sizes in percents,
 * {@link PercentTableModel}).
 */
public final class SettingsDialog extends JDialog {

    /**
     * Shows the settings of the item selected in a list.
     *
     * @param view the list whose selection changed
     */
    void refreshFrom(final SelectionView view) {
        throw new UnsupportedOperationException("unwritten");
    }
}
