package com.lightyosft.logmx.gotosource.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of an IDE plug-in to a "preview" command: whether it succeeded, the source text
 * around the location (or an error message), and the line of that text to highlight.
 */
public class SourcePreview {

    /** true if the IDE found the source. */
    public boolean ok;

    /** Source text around the location, or the message explaining the failure. */
    public String text;

    /** Line of {@link #text} to highlight, or -1 for none. */
    public int lineToHighlight = -1;

    public SourcePreview() {
    }

    public SourcePreview(final boolean ok, final String text, final int lineToHighlight) {
        this.ok = ok;
        this.text = text;
        this.lineToHighlight = lineToHighlight;
    }

    /**
     * Parses the response an IDE plug-in sent to a "preview" command: a first line of attributes
     * written like the commands, {@code status="ok" line="N"} (N the line of the text to
     * highlight, from 0) or {@code status="error"}, then the source text or the error message.
     *
     * @param response the response text.
     * @return the preview it describes.
     */
    public static SourcePreview fromString(final String response) {
        final int end = response.indexOf('\n');
        final String header = (end < 0) ? response : response.substring(0, end);
        final String body = (end < 0) ? "" : response.substring(end + 1);
        final Matcher status = attribute("status", "\\w+", header);
        if (status == null) {
            return new SourcePreview(false, "Invalid response received from IDE:\n" + response, -1);
        }
        final Matcher line = attribute("line", "-?\\d+", header);
        return new SourcePreview(status.group(1).equals("ok"), body,
                (line == null) ? -1 : Integer.parseInt(line.group(1)));
    }

    /**
     * @return the matcher of the value (a match of <code>value</code>) of an attribute of a response
     *         header, or null if absent.
     */
    private static Matcher attribute(final String name, final String value, final String header) {
        final Matcher m = Pattern.compile("\\b" + name + "=\"(" + value + ")\"").matcher(header);
        return m.find() ? m : null;
    }
}
