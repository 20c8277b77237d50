package unnamed;

import com.tortaria.logmx.util.gui.GuiUtils;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/** Run when the local directory field of a {@link ManagerConfigPanel} changes. */
final class LocalDirectoryChangeHandler implements Runnable {

	private final ManagerConfigPanel panel;

	/** The local directory field; FieldDocumentListener refreshes the panel's state as it changes. */
	private final JTextComponent field;

	LocalDirectoryChangeHandler(final ManagerConfigPanel panel, final JTextComponent field) {
		this.panel = panel;
		this.field = field;
	}

	@Override
	public final void run() {
		// The field turns red while it names no existing directory
		final boolean exists = new File(field.getText().trim()).isDirectory();
		field.setBackground(exists ? UIManager.getColor("TextField.background") : GuiUtils.invalidColor);
	}
}
