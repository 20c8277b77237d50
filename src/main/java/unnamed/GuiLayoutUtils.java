package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Layout helpers of the dialogs: application resources, grid layout, OK and Cancel buttons, key
 * bindings.
 */
public final class GuiLayoutUtils {

    /** Class-path folder of the application's images (src/main/resources/images). */
    private static final String IMAGES = "/images/";

    private GuiLayoutUtils() {
    }

    /**
     * @param name file name of an image among the application's resources, e.g. "node_pack.png"
     * @return the URL of that image in the class-path folder "images", or <code>null</code> if
     *         there is none
     */
    public static URL getResource(final String name) {
        return GuiLayoutUtils.class.getResource(IMAGES + name);
    }

    /**
     * Binds the Escape key of a root pane to an action (the dialog's cancel or close action).
     *
     * @param rootPane the dialog's root pane
     * @param action the action run on Escape
     */
    public static void registerCancelAction(final JRootPane rootPane, final Action action) {
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                "cancel");
        rootPane.getActionMap().put("cancel", action);
    }

    /**
     * Puts the content of a dialog over its OK and Cancel buttons: OK (also Enter) calls close with
     * true, Cancel (also Escape) with false.
     *
     * @param dialog the dialog
     * @param content what the dialog shows
     * @param close closes the dialog, confirmed or not
     */
    public static void addOkCancel(final JDialog dialog, final Component content, final Consumer<Boolean> close) {
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> close.accept(true));
        final Action cancelAction = new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                close.accept(false);
            }
        };
        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(okButton);
        buttonsPanel.add(new JButton(cancelAction));
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        registerCancelAction(dialog.getRootPane(), cancelAction);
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
        panel.setLayout(new GridBagLayout());
        int columns = 0;
        for (final Component[] row : rows) {
            columns = Math.max(columns, row.length);
        }
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length; x++) {
                if (rows[y][x] == null) {
                    continue;
                }
                final GridBagConstraints c = (GridBagConstraints) constraints.clone();
                c.gridx = x;
                c.gridy = y;
                final boolean spans = (x == rows[y].length - 1) && (rows[y].length < columns);
                c.gridwidth = spans ? GridBagConstraints.REMAINDER : 1;
                c.weightx = (x == growColumn || (spans && growColumn > x)) ? 1.0 : 0.0;
                panel.add(rows[y][x], c);
            }
        }
    }
}
