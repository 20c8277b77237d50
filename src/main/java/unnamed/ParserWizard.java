package unnamed;

/**
 * The wizard creating a parser, opened when no parser can read a file.
 */
public final class ParserWizard {

    /**
     * Opens the wizard on sample lines.
     *
     * @param sampleLines the first lines of the file
     */
    public void openWithSample(final StringBuffer sampleLines) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Opens the wizard for a file whose parser request holds the sample lines.
     *
     * @param file the file
     */
    public void openFor(final MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }
}
