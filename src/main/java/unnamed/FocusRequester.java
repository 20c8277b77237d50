/*
 * Moves keyboard focus to the given button when run; the dialog posts it with invokeLater so the
 * request takes effect once the modal dialog is showing.
 */
package unnamed;

import javax.swing.JButton;

final class FocusRequester implements Runnable {
    private JButton button;
    
    FocusRequester(PropertiesDialog p_dialog, JButton p_button) {
        super();
        button = p_button;
    }
    
    @Override
    public final void run() {
        button.requestFocus();
    }
}
