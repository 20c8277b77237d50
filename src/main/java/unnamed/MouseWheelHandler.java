package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import com.tortaria.logmx.AppConfig;

/**
 * Handles mouse wheel events of a log view panel
 */
final class MouseWheelHandler implements MouseWheelListener {

	private LogViewPanel panel;
	
	MouseWheelHandler(LogViewPanel panel) {
		this.panel = panel;
	}
	/**
	 * Changes the table font size upon wheel up / down if Ctrl is pressed -
	 * forwards the event for scrolling otherwise
	 */
	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		// Each event changes the size by one step, whatever the rotation amount.
		if (e.isControlDown()) {
			// Rotating toward the user makes the font smaller; rotating away makes it larger.
			int dir = e.getWheelRotation() > 0 ? -1 : 1;
			AppConfig.tableFontSize += dir;
			panel.logTable.getController().applyFontSize();
		}
		else {
			// Without Ctrl the event goes to the scroll pane, so normal scrolling keeps working.
			if (panel.file.getScrollPane() != null)
				panel.file.getScrollPane().dispatchEvent(e);
		}
	}
	
}
