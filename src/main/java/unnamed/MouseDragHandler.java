/*
 * On every mouse drag, calls the settings dialog's refreshFrom with the selection view, so the
 * dialog updates while the drag is still going on.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseDragHandler extends MouseMotionAdapter {
	private SettingsDialog controller = null;

	private SelectionView target = null;

	MouseDragHandler(SelectionView panel, SettingsDialog controller) {
		target = panel;
		this.controller = controller;
	}

	public final void mouseDragged(MouseEvent e) {
		controller.refreshFrom(target);
	}
}
