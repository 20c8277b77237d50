package unnamed;

/**
 * Layout of the columns of a tab's entries table (order, widths, shown columns).
 */
public class ColumnLayout {
}
