package unnamed;

import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Editable drop-down of the login field of a manager form: offers the known accounts and logins
 * ({@link LoginChoice}) and edits the login in a {@link LoginTextField}.
 */
public class LoginSelector extends JComboBox<LoginChoice> {

	/** Notified when the user picks a choice in the list. */
	private ItemListener selectionListener = null;

	public LoginSelector(final LoginChoice[] choices) {
		throw new UnsupportedOperationException("unwritten");
	}

	/** @return the text component the login is typed in. */
	public JTextComponent getEditorField() {
		throw new UnsupportedOperationException("unwritten");
	}

	/** @return the login field, with its stored-credential indicators. */
	public LoginTextField getUserField() {
		throw new UnsupportedOperationException("unwritten");
	}

	/** Replaces the choices offered in the list. */
	public void setChoices(final LoginChoice[] choices) {
		throw new UnsupportedOperationException("unwritten");
	}

	public void setSelectionListener(final ItemListener selectionListener) {
		this.selectionListener = selectionListener;
	}
}
