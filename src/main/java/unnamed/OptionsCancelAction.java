/*
 * Ends the options selection dialog unconfirmed, for both its Cancel button and Escape key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels {@link OptionsSelectionDialog} (button and Escape key).
 */
final class OptionsCancelAction extends AbstractAction {

    private final OptionsSelectionDialog dialog;

    OptionsCancelAction(final OptionsSelectionDialog dialog, final String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // false tells finish the selection was not confirmed.
        this.dialog.finish(false);
    }
}
