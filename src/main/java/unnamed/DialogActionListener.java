/*
 * Action listener that forwards every action event to the alert dialog's search method and ignores
 * the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a search in the dialog.
 * 
 */
final class DialogActionListener implements ActionListener {

    private AlertDialog dialog;

    DialogActionListener(AlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.search();
    }
}
