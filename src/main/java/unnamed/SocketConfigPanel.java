package unnamed;

import javax.swing.JPanel;

/**
 * Shown in the Socket manager form: the socket appender configurations of the logging frameworks
 * (Log4j 1, Log4j 2, Logback) that match the chosen transport (TCP or UDP) and SSL setting.
 */
public class SocketConfigPanel extends JPanel {

	public SocketConfigPanel() {
		throw new UnsupportedOperationException("unwritten");
	}

	/** Shows the configurations for the given transport and SSL setting. */
	public void refresh(final boolean tcp, final boolean ssl) {
		throw new UnsupportedOperationException("unwritten");
	}
}
