package unnamed;

import com.tortaria.logmx.mgr.ParserManagerBridge;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * A page of the Options dialog listing items of the preferences (parsers, managers, alerts), each
 * enabled or not, in a table of {@link ItemTableModel}. The page edits a copy of the items,
 * written into the preferences on OK.
 *
 * @param <T> the type of the items
 */
abstract class ItemListPanel<T> extends BaseOptionsPanel {

    /**
     * The items shown, a copy of the preferences.
     */
    final List<T> items = new ArrayList<T>();

    /**
     * The rows of the table, one per item.
     */
    private final ItemTableModel model;

    /**
     * The table of the items.
     */
    final JTable table;

    /**
     * The buttons, one under the other.
     */
    private final JPanel buttonsPanel = new JPanel(new GridLayout(0, 1, 0, 4));

    /**
     * The buttons acting on the selected item.
     */
    private final List<JButton> selectionButtons = new ArrayList<JButton>();

    /**
     * The buttons moving the selected item up and down, or null when the order does not count.
     */
    private JButton upButton = null;
    private JButton downButton = null;

    /**
     * @param mainFrame the Options dialog
     * @param itemColumn the title of the column of the items
     * @param ordered whether the page moves items up and down (the order counts)
     */
    ItemListPanel(final MainFrame mainFrame, final String itemColumn, final boolean ordered) {
        super(mainFrame);
        this.model = new ItemTableModel(new String[] {itemColumn, "Enabled"});
        this.table = new JTable(this.model);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getColumnModel().getColumn(0).setPreferredWidth(400);
        this.table.getSelectionModel().addListSelectionListener(e -> updateButtons());

        addButton("Enable / disable", null, true, this::toggleSelected);
        if (ordered) {
            this.upButton = addButton("Move up", MainFrame.moveUpIcon, true, () -> moveSelected(-1));
            this.downButton = addButton("Move down", MainFrame.moveDownIcon, true, () -> moveSelected(1));
        }

        setLayout(new BorderLayout(8, 8));
        setBorder(new EmptyBorder(10, 10, 10, 10));
        add(new JScrollPane(this.table), BorderLayout.CENTER);
        final JPanel east = new JPanel(new BorderLayout());
        east.add(this.buttonsPanel, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
    }

    /**
     * Adds a button under the others.
     *
     * @param label the text of the button
     * @param icon the icon of the button, or null
     * @param onSelection whether the button acts on the selected item (disabled without one)
     * @param action what the button does
     * @return the button
     */
    final JButton addButton(final String label, final Icon icon, final boolean onSelection, final Runnable action) {
        final JButton button = new JButton(label, icon);
        button.setHorizontalAlignment(JButton.LEFT);
        button.addActionListener(e -> action.run());
        this.buttonsPanel.add(button);
        if (onSelection) {
            this.selectionButtons.add(button);
        }
        return button;
    }

    /**
     * @return the items of the preferences that the page shows
     */
    abstract List<T> preferences();

    /**
     * @param item an item of the preferences
     * @return a copy of the item, which the page may change
     */
    abstract T copy(T item);

    /**
     * @param item an item
     * @return the text of the item in the table
     */
    abstract String describe(T item);

    /**
     * @param item an item
     * @return whether the item is enabled
     */
    abstract boolean isEnabled(T item);

    /**
     * @param item an item
     * @param enabled whether the item is enabled
     */
    abstract void setEnabled(T item, boolean enabled);

    /**
     * Replaces the items of the preferences.
     *
     * @param newItems the items of the page, in order
     */
    abstract void write(List<T> newItems);

    @Override
    protected void load() {
        this.items.clear();
        for (final T item : preferences()) {
            this.items.add(copy(item));
        }
    }

    /**
     * Writes the items only when the page changed them, so that the items added meanwhile
     * elsewhere (alerts of a tab's filter panel, parsers of the wizard) stay.
     */
    @Override
    protected void store() {
        if (this.modified) {
            write(new ArrayList<T>(this.items));
            setModified(false);
        }
    }

    @Override
    public void update() {
        showItems(this.table.getSelectedRow());
    }

    /**
     * Shows the items again.
     *
     * @param selection the row to select, or -1
     */
    final void showItems(final int selection) {
        final List<ParserManagerBridge> rows = new ArrayList<ParserManagerBridge>(this.items.size());
        for (final T item : this.items) {
            rows.add(new ParserManagerBridge(describe(item), isEnabled(item), false, false));
        }
        this.model.setItems(rows);
        this.model.fireTableDataChanged();
        if (selection >= 0 && selection < rows.size()) {
            this.table.setRowSelectionInterval(selection, selection);
        }
        updateButtons();
    }

    /**
     * Enables the buttons that can act on the selection.
     */
    private void updateButtons() {
        final int row = this.table.getSelectedRow();
        for (final JButton button : this.selectionButtons) {
            button.setEnabled(row >= 0);
        }
        if (this.upButton != null) {
            this.upButton.setEnabled(row > 0);
            this.downButton.setEnabled(row >= 0 && row < this.items.size() - 1);
        }
    }

    /**
     * Enables the selected item, or disables it.
     */
    final void toggleSelected() {
        final int row = this.table.getSelectedRow();
        setEnabled(this.items.get(row), !isEnabled(this.items.get(row)));
        changed(row);
    }

    /**
     * Moves the selected item.
     *
     * @param direction -1 for up, 1 for down
     */
    final void moveSelected(final int direction) {
        final int row = this.table.getSelectedRow();
        this.items.add(row + direction, this.items.remove(row));
        changed(row + direction);
    }

    /**
     * Removes the selected item.
     */
    final void removeSelected() {
        final int row = this.table.getSelectedRow();
        this.items.remove(row);
        changed(Math.min(row, this.items.size() - 1));
    }

    /**
     * Shows the items after a change, which OK writes into the preferences.
     *
     * @param selection the row to select, or -1
     */
    final void changed(final int selection) {
        setModified(true);
        showItems(selection);
    }
}
