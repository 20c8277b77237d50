/*
 * Opens the IDE plugin help page in the help viewer, owned by the dialog, when the intro link is
 * clicked.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class IdePluginLinkListener implements HyperlinkListener {
	private IdeIntegrationDialog dialog = null;

	IdePluginLinkListener(IdeIntegrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		// Only an ACTIVATED (clicked) event acts, so hover events are ignored. The event's own URL
		// is not read.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			HelpViewer.open(this.dialog, "IDE plugins",
					IdeIntegrationDialog.ideHelpUrl);
		}
	}
}
