package unnamed;

import com.lightyosft.logmx.gotosource.business.SourceLocation;
import com.lightyosft.logmx.gotosource.business.SourcePreview;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility used to make communication with IDE(s)
 * in order to show them a given source code line.
 */
public abstract class SourceNavigator {

    /**
     * Stack trace line regular expression pattern using groups.
     */
    private static final Pattern STACK_LINE_PATTERN = Pattern.compile("^(.*?)\\((.*?)\\)\\s*$");

    /**
     * File line regular expression pattern using groups.
     */
    private static final Pattern FILE_LINE_PATTERN = Pattern.compile("^([^:]+):(\\d+)$");

    /**
     * Make IDE jump to a given line of code
     * in the context of its stack trace entry.
     *
     * @param stackLine stack line.
     */
    public static void gotoStackTraceLine(final String stackLine) {
        // Sends the goto to both IDEs in the configured order, even when the first one succeeds.
        final SourceLocation location;

        // Compile stack line
        if ((location = parseStackTraceLine(stackLine)) == null) {
            // A line the pattern rejects is logged, and no IDE is contacted.
            AppLog.error("Invalid stack trace line format (unable to go to source):\n" + stackLine,
                    ErrorContext.getInstance());
            return;
        }

        // Convenient variables
        final String first_host;
        final int first_port;
        final String second_host;
        final int second_port;

        // Which IDE first?
        if (AppConfig.gotoEclipseFirst) {
            // The flag only picks the order. Both host and port pairs are used either way.
            first_host = AppConfig.gotoEclipseHost;
            first_port = AppConfig.gotoEclipsePort;
            second_host = AppConfig.gotoIDEAHost;
            second_port = AppConfig.gotoIDEAPort;
        } else {
            first_host = AppConfig.gotoIDEAHost;
            first_port = AppConfig.gotoIDEAPort;
            second_host = AppConfig.gotoEclipseHost;
            second_port = AppConfig.gotoEclipsePort;
        }

        // Try connection with first then second
        Exception first_error = null;
        // If both sends failed, the user is notified. If only the first failed,
        // AppConfig.gotoEclipseFirst is flipped so the IDE that answered is tried first next time.
        // If the first succeeded, the order stays.
        Exception second_error = null;

        // Try connection with first host:port
        try {
            sendGotoCommand(location, first_host, first_port);
        } catch (Exception e) {
            first_error = e;
        }

        // Try connection with second host:port
        try {
            sendGotoCommand(location, second_host, second_port);
        } catch (Exception e) {
            second_error = e;
        }

        // Both IDEs not found? Notify user and stop.
        if (first_error != null && second_error != null) {
            // Only this path shows the notifier. A single success stays silent.
            GuiUtils.invokeLater(new IdeUnreachableNotifier());
            return;
        }

        // IDE 2 found?
        if (first_error != null && second_error == null) {
            // Switch, for the next time!
            AppConfig.gotoEclipseFirst = !AppConfig.gotoEclipseFirst;
        }
    }

    /**
     * Fetch the source line preview for a given location, possibly downloading it from the
     * running IDE.
     *
     * @param stackLine stack line.
     * @return resulting preview.
     */
    public static SourcePreview fetchSourcePreview(final String stackLine) {
        // Unlike gotoStackTraceLine, both preview requests run at once on their own threads, so
        // the 3000 ms connect timeouts overlap instead of adding up.
        final SourceLocation location;

        // Compile stack line
        if ((location = parseStackTraceLine(stackLine)) == null) {
            // A rejected line gives a failed preview that carries the message, instead of an
            // exception.
            return new SourcePreview(false, "Invalid stack trace line format (unable to go to source):\n" + stackLine, -1);
        }

        // Convenient variables
        final String first_host;
        final int first_port;
        final String second_host;
        final int second_port;

        // Which IDE first?
        if (AppConfig.gotoEclipseFirst) {
            first_host = AppConfig.gotoEclipseHost;
            first_port = AppConfig.gotoEclipsePort;
            second_host = AppConfig.gotoIDEAHost;
            second_port = AppConfig.gotoIDEAPort;
        } else {
            first_host = AppConfig.gotoIDEAHost;
            first_port = AppConfig.gotoIDEAPort;
            second_host = AppConfig.gotoEclipseHost;
            second_port = AppConfig.gotoEclipsePort;
        }

        // Try connection with first then second
        final Exception[] errors = {null, null};
        final String[] results = {null, null};

        final Thread thread1 = new IdeOnePreviewThread(
                "LogMX_GotoSource_IDE1",
                results, location, first_host, first_port, errors);
        final Thread thread2 = new IdeTwoPreviewThread(
                "LogMX_GotoSource_IDE2",
                results, location, second_host, second_port, errors);

        // Launch
        thread1.start();
        thread2.start();

        // Wait
        try {
            // An interruption is printed and ignored, and the slots are then read as they stand.
            thread1.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The second thread is joined only if the first failed. When the first succeeded, its
        // answer is used and the second thread finishes on its own. Its slots are not read in that
        // case, because the checks below test errors[0] first.
        if (errors[0] != null) {
            // Give some more time to the second thread
            try {
                thread2.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Result
        SourcePreview preview = new SourcePreview();

        // Both IDEs not found? Notify user and stop.
        if (errors[0] != null && errors[1] != null) {
            preview.ok = false;
            preview.text = "Unable to contact Eclipse or IntelliJ IDEA. Click for more info...";
            return preview;
        }

        // IDE 2 found?
        if (errors[0] != null && errors[1] == null) {
            // Switch, for the next time!
            AppConfig.gotoEclipseFirst = !AppConfig.gotoEclipseFirst;
        }

        // Parse response
        String response = results[0] == null ? results[1] : results[0];
        // The first IDE's slot is preferred, so null here means neither thread stored a response.
        if (response == null) {
            preview.ok = false;
            preview.text = "Invalid response received from IDE.";
        } else {
            // OK, we got a response. Parse it.
            preview = SourcePreview.fromString(response);

            // Fix blank lines at the start
            trimLeadingBlankLines(preview);
        }

        return preview;
    }

    /**
     * Sends a 'goto' command to the running IDE.
     */
    private static void sendGotoCommand(final SourceLocation location,
                                        final String host, final int port)
            throws Exception {
        // Does not wait for an answer. Only connection or send failures come back, as exceptions.
        sendRequest(host, port, buildCommand("goto", location), false);
    }

    /**
     * Tests the connection with an IDE.
     *
     * @param host host.
     * @param port port.
     * @return problem, or null if not problem.
     */
    public static String testIdeConnection(final String host, final int port) throws Exception {
        // The protocol dictates the 'ok' answer.
        String response;
        // Only the exact reply "ok" passes. Connection failures are thrown to the caller, not
        // returned as text. A reply with no data gives an empty string and is reported as "[]".
        if ((response = sendRequest(host, port, "cmd=\"test\"", true)) == null || !response.equals("ok")) {
            return "IDE reached, but received invalid response: [" + response + "]";
        }

        // OK
        return null;
    }

    /**
     * Sends a request to the running IDE.
     *
     * @param host            host.
     * @param port            port.
     * @param command         command.
     * @param waitForResponse true if waiting for a response.
     * @return response.
     */
    static String sendRequest(final String host, final int port,
                                     final String command, final boolean waitForResponse) throws Exception {
        // The connect timeout is 3000 ms. An unreachable host or a closed port fails here with an
        // exception.
        final Socket socket = new Socket();

        // Try to connect
        socket.connect(new InetSocketAddress(host, port), 3000);

        // Try to send command
        final PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);

        // Is response waited?
        final Object lock = new Object();
        final StringBuilder response = new StringBuilder();
        Thread responseReader = null;
        if (waitForResponse) {
            // From here the reader thread owns the socket: it collects the reply, notifies lock
            // and closes the socket once the IDE ends the stream.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            responseReader = new PreviewResponseReader("LogMX_SourcePreviewFetcher",
                    reader, response, lock, socket);
            responseReader.start();
        }
        // The writer was created with auto-flush, so println sends the command line at once.
        writer.println(command);
        if (!waitForResponse) {
            socket.close();
            return null;
        }

        // Wait for the thread to complete, even if it completed (and notified lock) already
        responseReader.join();

        // Return response
        return response.toString();
    }

    /**
     * Compiles a stack trace line.
     */
    private static SourceLocation parseStackTraceLine(final String stackLine) {
        // Example: "a.B.m(B.java:42)" gives the method "a.B.m" and the file part "B.java:42". A
        // line without parentheses returns null.
        final Matcher stack_matcher;

        // Compile stack line
        if ((stack_matcher = STACK_LINE_PATTERN.matcher(stackLine)).matches()) {
            final String qualified_method = stack_matcher.group(1);
            final String file_line = stack_matcher.group(2);

            // Compile file line
            final Matcher file_matcher;
            final String file_name;
            final int line_number;
            if ((file_matcher = FILE_LINE_PATTERN.matcher(file_line)).matches()) {
                file_name = file_matcher.group(1);
                line_number = Integer.parseInt(file_matcher.group(2), 10);
            } else {
                // A file part without ":<digits>", such as "Native Method", still gives a
                // location, with an empty file name and line -1.
                file_name = "";
                line_number = -1;
            }

            // Return located entry
            return new SourceLocation(qualified_method, file_name, line_number);
        } else {
            // Invalid line format.
            return null;
        }
    }

    /**
     * Builds a command.
     */
    static String buildCommand(final String command, final SourceLocation location) {
        // Example: "goto" with a.B.m, B.java and 42 gives cmd="goto" method="a.B.m" file="B.java"
        // line="42". Values are inserted as they are.
        return "cmd=\"" + command + "\" method=\"" + location.getFullyQualifiedMethod() +
                "\" file=\"" + location.getFileName() +
                "\" line=\"" + location.getLineNumber() + "\"";
    }

    /**
     * Trims all leading blank lines of the body text of this
     * preview and fixes consequently the line to highlight.
     */
    private static void trimLeadingBlankLines(final SourcePreview preview) {
        // Example: "\n  \n  foo" has its last line break at 3 and 2 breaks in all, so the text
        // becomes "  foo" and lineToHighlight drops by 2. Spaces after the last break are kept.
        final char[] chars = preview.text.toCharArray();

        // Counts the CR/LF and the last one position
        int last_lf_pos = -1;
        int nb_blank_lines = 0;

        // Browse chars from the start
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];

            // Found a blank line?
            if (c == '\r' || c == '\n') {
                last_lf_pos = i;
                nb_blank_lines++;
            } else if (c == ' ' || c == '\t') {
                // Blanks are ignored
            } else {
                // Finished to explore blank lines
                break;
            }
        }

        // Trim text?
        if (last_lf_pos != -1 && last_lf_pos + 1 < preview.text.length()) {
            // Text that is all blanks and ends with a line break is left as is, and so is the line
            // to highlight.
            preview.text = preview.text.substring(last_lf_pos + 1);

            // Remove lines blank count from line number to highlight
            preview.lineToHighlight -= nb_blank_lines;
        }
    }
}
