package sample.parser;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.LogFileParser;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sample user parser: a parser written against the parser API alone, as a user writes one
 * (compiled into the parsers directory and registered by class name in the options). It reads
 * logs whose entries start with a line of five fields separated by '|', the blanks around each
 * field ignored:
 *
 * <pre>
 * 2024-01-31 12:00:00.123 | INFO  | main   | com.example.App | Application started
 * 2024-01-31 12:00:01.456 | ERROR | worker | com.example.Job | Job failed
 * java.lang.IllegalStateException: no input
 *     at com.example.Job.run(Job.java:42)
 * </pre>
 *
 * The fields are the date (yyyy-MM-dd HH:mm:ss.SSS), the level, the thread, the emitter and the
 * message. A line that does not start an entry (e.g. a stack trace line) continues the message of
 * the entry before it.
 */
public class SampleParser extends LogFileParser {

    /** The pattern of the dates of this format. */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /** Reads the dates; made on first use, with the locale of the parser. */
    private SimpleDateFormat dateFormat = null;

    @Override
    public void parseLine(String line) throws Exception {
        if (line == null) {
            // End of the lines: the last entry is complete
            addPendingEntry();
            return;
        }
        String[] fields = line.split("\\|", 5);
        if (fields.length == 5 && parseDate(fields[0].trim()) != null) {
            ParsedEntry entry = new ParsedEntry();
            entry.setDate(fields[0].trim());
            entry.setLevel(fields[1].trim());
            entry.setThread(fields[2].trim());
            entry.setEmitter(fields[3].trim());
            entry.setMessage(fields[4].trim());
            setPendingEntry(entry);
        } else {
            appendToPendingMessage(line);
        }
    }

    @Override
    public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
        return (entry.getDate() == null) ? null : parseDate(entry.getDate());
    }

    /**
     * @return the date the whole text gives, or null if it is not a date of this format
     */
    private synchronized Date parseDate(String text) {
        if (this.dateFormat == null) {
            this.dateFormat = new SimpleDateFormat(DATE_PATTERN, (getLocale() == null) ? Locale.getDefault() : getLocale());
            this.dateFormat.setLenient(false);
        }
        ParsePosition position = new ParsePosition(0);
        Date date = this.dateFormat.parse(text, position);
        return (position.getIndex() == text.length()) ? date : null;
    }
}
