/*
 * Toggles the check of the option item under a mouse click.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Checks or unchecks the clicked item of {@link OptionsSelectionDialog}.
 */
final class OptionListMouseListener extends MouseAdapter {

    private final OptionsSelectionDialog dialog;

    OptionListMouseListener(final OptionsSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        final int index = this.dialog.optionList.locationToIndex(e.getPoint());
        // locationToIndex gives -1 for an empty list, otherwise the nearest row even below the
        // last one, so the click must fall inside that cell.
        if (index < 0 || !this.dialog.optionList.getCellBounds(index, index).contains(e.getPoint())) {
            return;
        }
        final OptionItem item = (OptionItem) this.dialog.listModel.get(index);
        // The renderer reads item.selected, hence the repaint; the OK button's state is then
        // recomputed.
        item.selected = !item.selected;
        this.dialog.optionList.repaint();
        this.dialog.updateOkEnabled();
    }
}
