package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Refreshes the state of a {@link ManagerConfigPanel} when a boolean parameter is toggled. */
final class CheckBoxItemListener implements ItemListener {

	private final ManagerConfigPanel panel;

	CheckBoxItemListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(final ItemEvent e) {
		panel.refreshState(false);
	}
}
