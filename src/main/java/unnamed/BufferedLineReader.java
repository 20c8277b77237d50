package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the lines of a stream through a buffer, keeping the byte offset in the file of the next
 * line, and telling whether the last line read ended with a line terminator or at the end of the
 * stream.
 */
public class BufferedLineReader {

    /** The stream read. */
    private final Reader reader;

    /** Size of the buffer, in chars. */
    private final int bufferSize;

    /** Offset in the file of the next line. */
    private long offset;

    /**
     * @param reader the stream read
     * @param bufferSize the size of the buffer, in chars
     * @param startOffset the offset in the file where the stream starts
     */
    public BufferedLineReader(Reader reader, int bufferSize, long startOffset) {
        this.reader = reader;
        this.bufferSize = bufferSize;
        this.offset = startOffset;
    }

    /**
     * @return the next line without its terminator, or null at end of stream
     */
    public String readLine() throws IOException {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the offset in the file of the next line
     */
    public long getOffset() {
        return this.offset;
    }

    /**
     * @return true if the last line read ended with a line terminator
     */
    public boolean isLineComplete() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Closes the stream.
     */
    public void close() throws IOException {
        throw new UnsupportedOperationException("unwritten");
    }
}
