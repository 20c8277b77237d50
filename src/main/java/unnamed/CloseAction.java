/*
 * Swing action, labelled with the given text, that calls the alert dialog's beforeClose hook with
 * true and then disposes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action used to close the alert dialog.
 */
final class CloseAction extends AbstractAction {

    private AlertDialog dialog;

    CloseAction(AlertDialog alertDialog, String txt) {
        super(txt);
        dialog = alertDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The hook runs first, while the dialog is still open.
        this.dialog.beforeClose(true);
        dialog.dispose();
    }
}
