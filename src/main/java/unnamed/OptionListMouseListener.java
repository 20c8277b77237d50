package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Checks or unchecks the clicked item of {@link OptionsSelectionDialog}.
 */
final class OptionListMouseListener extends MouseAdapter {

    private final OptionsSelectionDialog dialog;

    OptionListMouseListener(final OptionsSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        throw new UnsupportedOperationException("unwritten");
    }
}
