/*
 * List selection listener that asks the settings dialog to refresh from the selection view, but
 * only once a selection change has settled.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionHandler implements ListSelectionListener {
	private SettingsDialog controller = null;

	private SelectionView target = null;

	SelectionHandler(SelectionView panel, SettingsDialog controller) {
		target = panel;
		this.controller = controller;
	}

	public final void valueChanged(ListSelectionEvent e) {
		// Events with getValueIsAdjusting set to true arrive while a selection is still being
		// dragged, so skipping them avoids a refresh at every intermediate step.
		if (!e.getValueIsAdjusting())
			controller.refreshFrom(target);
	}
}
