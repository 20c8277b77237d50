package unnamed;

/**
 * An item of the checklist of {@link OptionsSelectionDialog}: a type of data, how many items of
 * it there are, and whether it is checked.
 */
final class OptionItem {

    /**
     * The dialog listing this item.
     */
    final OptionsSelectionDialog dialog;

    /**
     * The type of data.
     */
    final DataType dataType;

    /**
     * How many items of this type there are.
     */
    final Integer count;

    /**
     * Whether the item is checked.
     */
    boolean selected = false;

    /**
     * @param dialog the dialog listing this item
     * @param dataType the type of data
     * @param count how many items of this type there are
     */
    OptionItem(final OptionsSelectionDialog dialog, final DataType dataType, final Integer count) {
        this.dialog = dialog;
        this.dataType = dataType;
        this.count = count;
    }
}
