package unnamed;

/**
 * A parser registered in the preferences (AppConfig.registeredParsers): its descriptor and
 * whether it is enabled.
 */
public final class RegisteredParser implements ExportItem {

    /** The parser description. */
    public ParserDescriptor descriptor = null;

    /** Disabled parsers are skipped when a file is opened. */
    private boolean enabled = true;

    public RegisteredParser(ParserDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public final ParserDescriptor getDescriptor() {
        return descriptor;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param value as written by {@link #toString()}, or a bare parser class name
     * @return the parser, or null if the text is invalid
     */
    public static RegisteredParser fromString(String value) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Reads a parser written by {@link #toJson()}.
     *
     * @param data the JSON object
     * @param logmxVersion encoded version of LogMX that exported it
     */
    public static RegisteredParser fromJson(DataBag data, int logmxVersion) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final DataBag toJson() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final String getKey() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final String getDescription() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Two registered parsers are equal when they describe the same parser. */
    @Override
    public final boolean equals(Object other) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final int hashCode() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form read by {@link #fromString(String)}. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }
}
