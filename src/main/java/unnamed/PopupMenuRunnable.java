package unnamed;

import java.awt.event.MouseEvent;

/**
 * Shows the popup menu of a log view panel for a mouse event
 * 
 */
final class PopupMenuRunnable implements Runnable {

	/**
	 * Mouse event that triggered the popup
	 */
	private MouseEvent event;
	
	/**
	 * Current popup listener
	 */
	private PopupMouseAdapter adapter;
	
	PopupMenuRunnable(PopupMouseAdapter adapter, MouseEvent e) {
		this.adapter = adapter;
		// Keeps the triggering event for the deferred popup call.
		this.event = e;
	}
	
	@Override
	public final void run() {
		LogViewPanel.showPopupMenu(adapter.panel, event);
	}
	
}
