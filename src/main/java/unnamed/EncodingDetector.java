package unnamed;

import com.tortaria.logmx.util.ExceptionFormatter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Detects the charset of a file from its first bytes: its byte order mark, or else the bytes
 * themselves (through juniversalchardet's {@link UniversalDetector}).
 */
public class EncodingDetector {

    /** The first bytes of the file. */
    private final byte[] bytes;

    public EncodingDetector(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * A byte order mark gives an explicit byte order (e.g. UTF-16LE, not UTF-16), whose decoder
     * keeps the mark as U+FEFF: the loader removes it from the first line, and byte offsets of
     * lines stay exact. Bytes that are plain ASCII keep the default charset when it reads them
     * the same.
     * @param bomOnly true to look at the byte order mark only
     * @return the detected charset, or the default charset if none is detected
     */
    public Charset detectCharset(boolean bomOnly) {
        Charset defaultCharset = ExceptionFormatter.defaultCharset();
        if (this.bytes == null || this.bytes.length == 0) {
            return defaultCharset;
        }
        String name = UniversalDetector.detectCharsetFromBOM(this.bytes);
        if (name == null && !bomOnly) {
            UniversalDetector detector = new UniversalDetector();
            detector.handleData(this.bytes, 0, this.bytes.length);
            detector.dataEnd();
            name = detector.getDetectedCharset();
        }
        if (name == null) {
            return defaultCharset;
        }
        try {
            Charset charset = Charset.forName(name);
            if (charset.equals(StandardCharsets.US_ASCII) && defaultCharset.contains(charset)) {
                return defaultCharset;
            }
            return charset;
        } catch (IllegalArgumentException e) {
            // A charset this Java runtime does not provide
            return defaultCharset;
        }
    }
}
