package unnamed;

import javax.swing.JTextField;

/**
 * The editor field of a {@link LoginSelector}: the login typed by the user, with indicators
 * showing whether a key, a password and a passphrase are stored for the account it names.
 */
public class LoginTextField extends JTextField {

	/** Shows which credentials are stored for the account typed in this field. */
	public void setCredentialIndicators(final boolean keyExists, final boolean passwordExists,
			final boolean passphraseExists) {
		throw new UnsupportedOperationException("unwritten");
	}
}
