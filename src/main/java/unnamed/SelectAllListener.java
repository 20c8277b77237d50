package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Checks every item of {@link OptionsSelectionDialog} ("Select all") or none ("Deselect all").
 */
final class SelectAllListener implements ActionListener {

    private final OptionsSelectionDialog dialog;

    /**
     * The "Select all" button; any other source deselects all.
     */
    private final JButton selectAllButton;

    SelectAllListener(final OptionsSelectionDialog dialog, final JButton selectAllButton) {
        this.dialog = dialog;
        this.selectAllButton = selectAllButton;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.dialog.setAllSelected(e.getSource() == this.selectAllButton);
        this.dialog.updateOkEnabled();
    }
}
