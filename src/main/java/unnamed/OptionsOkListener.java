/*
 * Ends the options selection dialog with its selection confirmed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirms the selection of {@link OptionsSelectionDialog}.
 */
final class OptionsOkListener implements ActionListener {

    private final OptionsSelectionDialog dialog;

    OptionsOkListener(final OptionsSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // true is the confirm flag; OptionsCancelAction passes false instead.
        this.dialog.finish(true);
    }
}
