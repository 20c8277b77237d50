package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * Editable drop-down of the login field of a manager form: offers the known accounts and logins
 * ({@link LoginChoice}) and edits the login in a {@link LoginTextField}.
 */
public class LoginSelector extends JComboBox<LoginChoice> {

	/** Notified when the user picks a choice in the list. */
	private ItemListener selectionListener = null;

	/** The editor of the combo. */
	private final LoginTextField userField = new LoginTextField();

	/** True while the choices are replaced, which must not fill the form. */
	private boolean updating = false;

	public LoginSelector(final LoginChoice[] choices) {
		super(choices);
		setEditable(true);
		setEditor(new BasicComboBoxEditor() {
			@Override
			protected JTextField createEditorComponent() {
				return userField;
			}

			/** A choice writes its login; a header leaves the text as it is. */
			@Override
			public void setItem(final Object item) {
				if (!(item instanceof LoginChoice)) {
					super.setItem(item);
				} else if (!((LoginChoice) item).isHeader()) {
					userField.setText(((LoginChoice) item).getLogin());
				}
			}
		});
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
					final boolean selected, final boolean focused) {
				final boolean header = (value instanceof LoginChoice) && ((LoginChoice) value).isHeader();
				final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
						selected && !header, focused && !header);
				label.setFont(label.getFont().deriveFont(header ? Font.BOLD : Font.PLAIN));
				return label;
			}
		});
		setSelectedItem(null);
		addItemListener(e -> {
			if (!updating && selectionListener != null && e.getStateChange() == ItemEvent.SELECTED
					&& (e.getItem() instanceof LoginChoice) && !((LoginChoice) e.getItem()).isHeader()) {
				selectionListener.itemStateChanged(e);
			}
		});
	}

	/** @return the text component the login is typed in. */
	public JTextComponent getEditorField() {
		return userField;
	}

	/** @return the login field, with its stored-credential indicators. */
	public LoginTextField getUserField() {
		return userField;
	}

	/** Replaces the choices offered in the list, keeping the typed login. */
	public void setChoices(final LoginChoice[] choices) {
		final String text = userField.getText();
		updating = true;
		try {
			removeAllItems();
			for (final LoginChoice choice : choices) {
				addItem(choice);
			}
			setSelectedItem(null);
		} finally {
			updating = false;
		}
		userField.setText(text);
	}

	public void setSelectionListener(final ItemListener selectionListener) {
		this.selectionListener = selectionListener;
	}
}
