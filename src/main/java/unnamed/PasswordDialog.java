package unnamed;

import javax.swing.JDialog;

/**
 * Dialog asking the password (or passphrase) of a user on a host, with a "remember" choice.
 */
public class PasswordDialog extends JDialog {

    /**
     * Builds the dialog for user on host through protocol; what names what is asked ("password").
     */
    public PasswordDialog(String host, String user, String protocol, String what) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the dialog until it is closed; returns the text entered, or null when cancelled. */
    public String askPassword() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** True when the user chose to remember the password. */
    public boolean isRememberSelected() {
        throw new UnsupportedOperationException("unwritten");
    }
}
