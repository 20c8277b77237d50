/*
 * Closes the properties dialog by disposing it; the dialog uses one instance both for its Close
 * button and as the root pane's cancel action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PropertiesCloseAction extends AbstractAction {
    private PropertiesDialog dialog;
    
    PropertiesCloseAction(PropertiesDialog p_dialog, String p_string) {
        super(p_string);
        dialog = p_dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
