package unnamed;

/**
 * How much of the end of a file the auto-refresh (tail) reads when it starts.
 */
public enum TailSize {

    /** The last bytes of the file only. */
    SMALL(100L * 1024L),

    /** The whole file. */
    ALL_FILE(-1L);

    /** Number of bytes read from the end of the file (-1 for the whole file). */
    public final long bytes;

    TailSize(long bytes) {
        this.bytes = bytes;
    }
}
