package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects all text when the search field gains focus.
 * 
 */
final class FocusSelectAllListener extends FocusAdapter {

    private AlertDialog dialog;

    FocusSelectAllListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void focusGained(FocusEvent evt) {
        // Selecting everything on focus lets the next typed text replace the previous query.
        this.dialog.searchField.selectAll();
    }
}
