package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders an {@link OptionItem} as a check box with the type of data and its count.
 */
final class OptionItemRenderer implements ListCellRenderer {

    private final OptionsSelectionDialog dialog;

    /** The check box painting every item. */
    private final JCheckBox box = new JCheckBox();

    OptionItemRenderer(final OptionsSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
        final OptionItem item = (OptionItem) value;
        // E.g. "1 parser", "3 parsers"
        this.box.setText(item.count + " " + (item.count > 1 ? item.dataType.toString() : item.dataType.getLabel()));
        this.box.setSelected(item.selected);
        this.box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        this.box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        this.box.setEnabled(list.isEnabled());
        return this.box;
    }
}
