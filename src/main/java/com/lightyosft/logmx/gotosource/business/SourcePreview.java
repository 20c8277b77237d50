package com.lightyosft.logmx.gotosource.business;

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
     * Parses the response an IDE plug-in sent to a "preview" command.
     *
     * @param response the response text.
     * @return the preview it describes.
     */
    public static SourcePreview fromString(final String response) {
        throw new UnsupportedOperationException("unwritten");
    }
}
