package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders an {@link OptionItem} as a check box with the type of data and its count.
 */
final class OptionItemRenderer implements ListCellRenderer {

    private final OptionsSelectionDialog dialog;

    OptionItemRenderer(final OptionsSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
        throw new UnsupportedOperationException("unwritten");
    }
}
