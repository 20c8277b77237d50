package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Reads the lines of a stream through a buffer, keeping the byte offset in the file of the next
 * line, and telling whether the last line read ended with a line terminator or at the end of the
 * stream. A line ends at "\n", "\r\n" or "\r". Offsets count the bytes of each line and of its
 * terminator in the charset of the reader (an {@link InputStreamReader}'s, else the default one).
 */
public class BufferedLineReader {

    /** The stream read. */
    private final Reader reader;

    /** Size of the buffer, in chars. */
    private final int bufferSize;

    /** Offset in the file of the next line. */
    private long offset;

    /** The chars read ahead from the stream. */
    private final char[] buffer;

    /** Index in buffer of the next char, and number of chars in buffer. */
    private int position = 0;
    private int limit = 0;

    /** True if the last line read ended with a line terminator. */
    private boolean lineComplete = false;

    /** Name of the charset of the stream, which tells the byte length of chars. */
    private final String charsetName;

    /** Encoder measuring chars of multi-byte charsets other than the UTF ones. */
    private final CharsetEncoder encoder;

    /**
     * @param reader the stream read
     * @param bufferSize the size of the buffer, in chars
     * @param startOffset the offset in the file where the stream starts
     */
    public BufferedLineReader(Reader reader, int bufferSize, long startOffset) {
        this.reader = reader;
        this.bufferSize = bufferSize;
        this.offset = startOffset;
        this.buffer = new char[bufferSize];
        Charset charset = Charset.defaultCharset();
        if (reader instanceof InputStreamReader && ((InputStreamReader) reader).getEncoding() != null) {
            charset = Charset.forName(((InputStreamReader) reader).getEncoding());
        }
        this.charsetName = charset.name().toUpperCase();
        this.encoder = charset.canEncode() ? charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE) : null;
    }

    /**
     * @return the next line without its terminator, or null at end of stream
     */
    public String readLine() throws IOException {
        StringBuilder line = null;
        while (true) {
            if (this.position >= this.limit && !fill()) {
                if (line == null) {
                    return null;
                }
                // The stream ended before any terminator: the line may still be half-written
                this.lineComplete = false;
                this.offset += byteLength(line);
                return line.toString();
            }
            if (line == null) {
                line = new StringBuilder(80);
            }
            int start = this.position;
            while (this.position < this.limit && this.buffer[this.position] != '\n'
                    && this.buffer[this.position] != '\r') {
                this.position++;
            }
            line.append(this.buffer, start, this.position - start);
            if (this.position < this.limit) {
                String terminator = "\n";
                if (this.buffer[this.position++] == '\r') {
                    terminator = "\r";
                    // A "\n" right after, possibly in the next buffer, belongs to this terminator
                    if ((this.position < this.limit || fill()) && this.buffer[this.position] == '\n') {
                        this.position++;
                        terminator = "\r\n";
                    }
                }
                this.lineComplete = true;
                this.offset += byteLength(line) + byteLength(terminator);
                return line.toString();
            }
        }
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
        return this.lineComplete;
    }

    /**
     * Closes the stream.
     */
    public void close() throws IOException {
        this.reader.close();
    }

    /**
     * Reads the next chars of the stream into the buffer.
     * @return false at end of stream
     */
    private boolean fill() throws IOException {
        int count = this.reader.read(this.buffer, 0, this.bufferSize);
        this.position = 0;
        this.limit = Math.max(count, 0);
        return count > 0;
    }

    /**
     * @return the number of bytes of the given chars in the charset of the stream
     */
    private long byteLength(CharSequence chars) throws CharacterCodingException {
        int length = chars.length();
        if (this.charsetName.startsWith("UTF-8")) {
            long bytes = 0;
            for (int i = 0; i < length; i++) {
                char c = chars.charAt(i);
                // A surrogate pair is 4 bytes: 2 for each half
                bytes += (c < 0x80) ? 1 : (c < 0x800 || Character.isSurrogate(c)) ? 2 : 3;
            }
            return bytes;
        }
        if (this.charsetName.startsWith("UTF-16")) {
            return 2L * length;
        }
        if (this.charsetName.startsWith("UTF-32")) {
            return 4L * Character.codePointCount(chars, 0, length);
        }
        if (this.encoder == null || this.encoder.maxBytesPerChar() == 1.0f) {
            return length;
        }
        this.encoder.reset();
        return this.encoder.encode(CharBuffer.wrap(chars)).remaining();
    }
}
