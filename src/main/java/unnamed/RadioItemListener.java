package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Refreshes the state of a {@link ManagerConfigPanel} when an enum parameter value is chosen. */
final class RadioItemListener implements ItemListener {

	private final ManagerConfigPanel panel;

	RadioItemListener(final ManagerConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(final ItemEvent e) {
		// Each choice also deselects the previous one: only the selection refreshes
		if (e.getStateChange() == ItemEvent.SELECTED) {
			panel.refreshState(false);
		}
	}
}
