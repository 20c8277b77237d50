package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * Opens a page of the help (HTML files of the install help directory) for the user.
 */
final class HelpViewer {

	private HelpViewer() {
	}

	/**
	 * Shows the page in a window of its own; the links of the page open in that window.
	 *
	 * @param parent component the viewer or any error message is shown over.
	 * @param title  title of the help page.
	 * @param url    URL of the help page, or the path of its file.
	 */
	static void open(final Component parent, final String title, final String url) {
		final JEditorPane page = new JEditorPane();
		page.setEditable(false);
		try {
			page.setPage(url.contains(":/") ? new URL(url) : new File(url).toURI().toURL());
		} catch (final Exception e) {
			AppLog.showError("Unable to open the help page \"" + url + "\":\n\n" + ExceptionFormatter.format(e), parent);
			return;
		}
		page.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				try {
					page.setPage(e.getURL());
				} catch (final Exception ex) {
					AppLog.showError("Unable to open the help page \"" + e.getURL() + "\":\n\n"
							+ ExceptionFormatter.format(ex), page);
				}
			}
		});
		final Window owner = (parent instanceof Window) ? (Window) parent
				: (parent == null) ? null : SwingUtilities.getWindowAncestor(parent);
		final JDialog viewer = new JDialog(owner, "LogMX help - " + title);
		viewer.getContentPane().add(new JScrollPane(page));
		viewer.setSize(new Dimension(640, 480));
		GuiUtils.centerOn(viewer, parent);
		viewer.setVisible(true);
	}
}
