package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenFilterManagerListener implements ActionListener {

    /**
     * The owner is not kept; the action shows the alerts window.
     */
    OpenFilterManagerListener(FilterPanel owner) {
        super();
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        AlertDialog.getInstance().setVisible(true);
    }
}
