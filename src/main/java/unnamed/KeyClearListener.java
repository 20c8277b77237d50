/*
 * On each key press, unless the dialog is busy, resets the dialog's search state and then empties
 * its search field.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Resets the search state when a key is pressed.
 * 
 */
final class KeyClearListener extends KeyAdapter {

    private AlertDialog dialog;

    KeyClearListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void keyPressed(KeyEvent evt) {
        // While busy, a key press changes neither the search state nor the field.
        if (dialog.busy)
            return;
        
        this.dialog.resetSearch(true);
        this.dialog.searchField.setText(null);
    }
}
