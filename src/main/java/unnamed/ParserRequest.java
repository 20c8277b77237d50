package unnamed;

/**
 * Request to configure a parser for a log no parser could read: the sample lines the parser
 * wizard shows.
 */
public class ParserRequest {

    /** The first lines of the log. */
    private StringBuffer sampleLines = null;

    /** @return the first lines of the log, or null */
    public StringBuffer getSampleLines() {
        return sampleLines;
    }

    public void setSampleLines(StringBuffer sampleLines) {
        this.sampleLines = sampleLines;
    }
}
