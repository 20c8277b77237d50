package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;

/**
 * Built-in parser of the Log Factor 5 text form: each record starts with "[slf5s.start]", and each
 * of its attributes is followed by its marker ("[slf5s.DATE]", "[slf5s.PRIORITY]", "[slf5s.NDC]",
 * "[slf5s.THREAD]", "[slf5s.CATEGORY]", "[slf5s.LOCATION]", "[slf5s.MESSAGE]"); the lines after the
 * message, up to the next record, are its throwable.
 */
public class LF5LogFileParser extends FormatLogFileParser {

    /** Starts a record. */
    private static final String RECORD_START = "[slf5s.start]";

    /** Starts every attribute marker. */
    private static final String MARKER_START = "[slf5s.";

    /** Follows the message, the last attribute. */
    private static final String MESSAGE_MARKER = "[slf5s.MESSAGE]";

    /** The date format of the records (the Log4j DATE format), in the parser's locale. */
    private DateTimeFormatter dateFormat = null;

    /** The text of the record being read, up to its message marker, or null. */
    private StringBuilder record = null;

    @Override
    public void parseLine(String line) throws Exception {
        checkFirstLine(line, RECORD_START);
        if (line == null) {
            addPendingEntry();
            return;
        }
        int start = line.indexOf(RECORD_START);
        if (start >= 0) {
            addPendingEntry();
            this.record = new StringBuilder(line.substring(start + RECORD_START.length()));
        } else if (this.record != null) {
            this.record.append('\n').append(line);
        } else {
            if (line.trim().length() > 0) {
                appendToPendingMessage(line);
            }
            return;
        }
        if (line.contains(MESSAGE_MARKER)) {
            String text = this.record.toString();
            this.record = null;
            if (this.dateFormat == null) {
                this.dateFormat = new DateTimeFormatterBuilder().parseCaseInsensitive()
                    .appendPattern("dd MMM yyyy HH:mm:ss,SSS").toFormatter(getDateLocale());
            }
            LogEntry entry = new LogEntry();
            try {
                entry.setDate(formatDate(LocalDateTime.parse(attribute(text, "DATE"), this.dateFormat)));
            } catch (DateTimeParseException e) {
                // A record whose date can't be read is skipped, the others are kept
                return;
            }
            entry.setLevel(attribute(text, "PRIORITY"));
            entry.setThread(attribute(text, "THREAD"));
            entry.setEmitter(attribute(text, "CATEGORY"));
            entry.setMessage(attribute(text, "MESSAGE"));
            for (String field : new String[] {"NDC", "LOCATION"}) {
                if (attribute(text, field) != null) {
                    userFields(entry).put(field.equals("NDC") ? field : "Location", attribute(text, field));
                }
            }
            setPendingEntry(entry);
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.record = null;
    }

    /**
     * @return the value before the marker of the given attribute (after the previous marker),
     *         trimmed, or null if the record has no such attribute or an empty one
     */
    private static String attribute(String record, String name) {
        int end = record.indexOf(MARKER_START + name + "]");
        if (end < 0) {
            return null;
        }
        int previous = record.lastIndexOf(MARKER_START, end - 1);
        String value = record.substring((previous < 0) ? 0 : record.indexOf(']', previous) + 1, end).trim();
        return (value.length() == 0) ? null : value;
    }
}
