package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shown in the Socket manager form: the socket appender configurations of the logging frameworks
 * (Log4j 1, Log4j 2, Logback) that match the chosen transport (TCP or UDP) and SSL setting.
 */
public class SocketConfigPanel extends JPanel {

	/** Where the appenders send: the host of this program and the port of the form. */
	private static final String HOST = "LOGMX_HOST";
	private static final String PORT = "PORT";

	/** The configurations, as the frameworks' configuration files write them. */
	private final JTextArea text = new JTextArea();

	public SocketConfigPanel() {
		super(new BorderLayout());
		this.text.setEditable(false);
		this.text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, this.text.getFont().getSize()));
		add(this.text, BorderLayout.CENTER);
		refresh(true, false);
	}

	/** Shows the configurations for the given transport and SSL setting. */
	public void refresh(final boolean tcp, final boolean ssl) {
		StringBuilder sb = new StringBuilder(600);
		section(sb, "Log4j 1 (log4j.properties)", LogEventDeserializer.isLog4jV1Available(), !tcp || ssl ? null
				: "log4j.appender.LOGMX=org.apache.log4j.net.SocketAppender\n"
				+ "log4j.appender.LOGMX.RemoteHost=" + HOST + "\nlog4j.appender.LOGMX.Port=" + PORT);
		section(sb, "Log4j 2 (log4j2.xml)", LogEventDeserializer.isLog4jV2Available(), !tcp && ssl ? null
				: "<Socket name=\"LOGMX\" host=\"" + HOST + "\" port=\"" + PORT + "\" protocol=\""
				+ (!tcp ? "UDP" : ssl ? "SSL" : "TCP") + "\">\n"
				+ (ssl ? "  <SSL><TrustStore location=\"TRUSTSTORE\" password=\"PASSWORD\"/></SSL>\n" : "")
				+ "  <SerializedLayout/>\n</Socket>");
		section(sb, "Logback (logback.xml)", LogEventDeserializer.isLogbackAvailable(), !tcp ? null
				: "<appender name=\"LOGMX\" class=\"ch.qos.logback.classic.net." + (ssl ? "SSL" : "") + "SocketAppender\">\n"
				+ "  <remoteHost>" + HOST + "</remoteHost>\n  <port>" + PORT + "</port>\n"
				+ (ssl ? "  <ssl><trustStore><location>TRUSTSTORE</location><password>PASSWORD</password></trustStore></ssl>\n" : "")
				+ "</appender>");
		this.text.setText(sb.toString());
		this.text.setCaretPosition(0);
	}

	/**
	 * Appends the configuration of one framework, or tells that it has none for these settings.
	 */
	private static void section(StringBuilder sb, String framework, boolean available, String configuration) {
		sb.append(sb.length() == 0 ? "" : "\n\n").append(framework)
				.append(available ? "" : " - its JARs must be added to the \"lib\" directory").append(":\n");
		sb.append(configuration == null ? "(no socket appender for these settings)" : configuration);
	}
}
