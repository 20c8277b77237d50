package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the selection-dependent state of a log view panel once a selection
 * change is complete
 */
final class SelectionChangeListener implements ListSelectionListener {

	private LogViewPanel panel;
	
	SelectionChangeListener(LogViewPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is still adjusting, so the state updates
		// once per change.
		if (!e.getValueIsAdjusting()) {
			panel.logTable.updateSelectionState();	
		}
	}
}
