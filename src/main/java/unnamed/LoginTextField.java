package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * The editor field of a {@link LoginSelector}: the login typed by the user, with indicators
 * showing whether a key, a password and a passphrase are stored for the account it names.
 */
public class LoginTextField extends JTextField {

	/** What is stored for the account typed, e.g. "key, password"; empty for nothing. */
	private String stored = "";

	/** Shows which credentials are stored for the account typed in this field. */
	public void setCredentialIndicators(final boolean keyExists, final boolean passwordExists,
			final boolean passphraseExists) {
		final StringBuilder sb = new StringBuilder();
		if (keyExists) {
			sb.append("key");
		}
		if (passphraseExists) {
			sb.append(sb.length() > 0 ? ", " : "").append("passphrase");
		}
		if (passwordExists) {
			sb.append(sb.length() > 0 ? ", " : "").append("password");
		}
		stored = sb.toString();
		setToolTipText(stored.isEmpty() ? "Nothing stored for this account" : "Stored for this account: " + stored);
		repaint();
	}

	/** Writes what is stored, in grey, at the right end of the field. */
	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (!stored.isEmpty()) {
			final Insets insets = getInsets();
			final FontMetrics metrics = g.getFontMetrics();
			g.setColor(Color.GRAY);
			g.drawString(stored, getWidth() - insets.right - metrics.stringWidth(stored) - 2,
					insets.top + metrics.getAscent());
		}
	}
}
