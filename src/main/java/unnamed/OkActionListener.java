/*
 * Marks the managers options dialog as confirmed and disposes it, which lets the blocked
 * showDialog call return and save the field values.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
    
    private ManagersOptionsDialog dialog;
    
    OkActionListener (ManagersOptionsDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.confirmed = true;
        this.dialog.dispose();
    }
}
