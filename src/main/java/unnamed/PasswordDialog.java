package unnamed;

import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog asking the password (or passphrase) of a user on a host, with a "remember" choice.
 */
public class PasswordDialog extends JDialog {

    JPasswordField passwordField = new JPasswordField(20);

    /** Shown for a password only: a passphrase typed here is never stored. */
    JCheckBox rememberBox = new JCheckBox("Remember (stored encoded in the preferences)");

    /** Tells why the dialog asks again; empty until {@link #setError(String)}. */
    private final JLabel errorLabel = new JLabel();

    /** The text entered, null until OK is pressed. */
    private String result = null;

    /**
     * Builds the dialog for user on host through protocol; what names what is asked ("password").
     */
    public PasswordDialog(String host, String user, String protocol, String what) {
        super(ErrorContext.getMainFrame(), protocol.toUpperCase() + " " + what, true);
        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 4));
        fields.setBorder(new EmptyBorder(10, 10, 4, 10));
        errorLabel.setForeground(Color.RED);
        fields.add(errorLabel);
        fields.add(new JLabel("Please enter the " + what + " of \"" + user + "\" on host \"" + host + "\":"));
        fields.add(passwordField);
        if ("password".equals(what)) {
            fields.add(rememberBox);
        }
        GuiLayoutUtils.addOkCancel(this, fields, ok -> {
            result = ok ? new String(passwordField.getPassword()) : null;
            dispose();
        });
        pack();
        GuiUtils.centerOn(this, getOwner());
    }

    /** Tells the user why the dialog asks again (e.g. the last password was refused). */
    void setError(String message) {
        errorLabel.setText(message);
        pack();
    }

    /** Shows the dialog until it is closed; returns the text entered, or null when cancelled. */
    public String askPassword() {
        GuiUtils.runAndWait(() -> setVisible(true));
        return result;
    }

    /** True when the user chose to remember the password. */
    public boolean isRememberSelected() {
        return rememberBox.isSelected() && rememberBox.getParent() != null;
    }
}
