package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Shows the popup menu of a log view panel on a popup trigger
 * 
 */
final class PopupMouseAdapter extends MouseAdapter {

	/** Current log view panel */
	final LogViewPanel panel;
	
	PopupMouseAdapter(LogViewPanel logViewPanel) {
		panel = logViewPanel;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// Checked on both press and release, because the platform decides which of the two is the
		// popup trigger.
		handlePopup(e);
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		handlePopup(e);
	}

	/**
	 * If the event is a popup trigger, shows the popup menu later on the
	 * event dispatch thread
	 */
	private void handlePopup(MouseEvent e) {
		// Deferred to the event dispatch thread until the current mouse event has been processed.
		if (e.isPopupTrigger())
			SwingUtilities.invokeLater(new PopupMenuRunnable(this, e));
	}
	
}
