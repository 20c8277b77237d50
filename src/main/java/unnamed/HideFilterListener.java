/*
 * Hides the owner filter panel when its action fires by calling setPanelVisible(false);
 * ShowFilterAction does the reverse.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideFilterListener implements ActionListener {

    private FilterPanel owner;

    HideFilterListener(FilterPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.setPanelVisible(false);
    }
}
