package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JRootPane;

/**
 * Layout helpers of the dialogs: application resources, grid layout, key bindings.
 */
public final class GuiLayoutUtils {

    private GuiLayoutUtils() {
    }

    /**
     * @param name file name of an image among the application's resources, e.g. "node_pack.png"
     * @return the resource's URL
     */
    public static URL getResource(final String name) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Binds the Escape key of a root pane to an action (the dialog's cancel or close action).
     *
     * @param rootPane the dialog's root pane
     * @param action the action run on Escape
     */
    public static void registerCancelAction(final JRootPane rootPane, final Action action) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Lays components out in a grid bag, one row of the array per grid row; a row shorter than
     * the others has its last component span the rest of the row.
     *
     * @param panel the panel to fill (its layout becomes a GridBagLayout)
     * @param rows the components, row by row
     * @param growColumn the column that takes the extra width, or -1 for none
     * @param constraints the constraints copied for every cell (insets, fill, anchor)
     */
    public static void addRows(final Container panel, final Component[][] rows, final int growColumn,
            final GridBagConstraints constraints) {
        throw new UnsupportedOperationException("unwritten");
    }
}
