package unnamed;

import java.nio.charset.Charset;

/**
 * Detects the charset of a file from its first bytes: its byte order mark, or else the bytes
 * themselves.
 */
public class EncodingDetector {

    /** The first bytes of the file. */
    private final byte[] bytes;

    public EncodingDetector(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @param bomOnly true to look at the byte order mark only
     * @return the detected charset, or the default charset if none is detected
     */
    public Charset detectCharset(boolean bomOnly) {
        throw new UnsupportedOperationException("unwritten");
    }
}
