package unnamed;

import java.awt.Component;

/**
 * Opens a page of the help (HTML files of the install help directory) for the user.
 */
final class HelpViewer {

	private HelpViewer() {
	}

	/**
	 * @param parent component the viewer or any error message is shown over.
	 * @param title  title of the help page.
	 * @param url    URL of the help page.
	 */
	static void open(final Component parent, final String title, final String url) {
		throw new UnsupportedOperationException("unwritten");
	}
}
