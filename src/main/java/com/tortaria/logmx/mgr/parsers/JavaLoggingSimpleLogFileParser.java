package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built-in parser of the files written by the java.util.logging simple formatter in its default
 * form: a line with the date and the source (class and method, or logger), then a line
 * "LEVEL: message"; the non-blank lines up to the next entry continue the message (thrown stack
 * included).
 * Dates and level names are in the parser's locale.
 */
public class JavaLoggingSimpleLogFileParser extends FormatLogFileParser {

    /** The first line of an entry: date (month, day, year, time, AM/PM), source class, method. */
    private static final Pattern HEADER =
        Pattern.compile("(\\S+ \\d{1,2}, \\d{4} \\d{1,2}:\\d{2}:\\d{2} \\S+) (\\S+)(?: (\\S+))?");

    /** The second line of an entry: level and message. */
    private static final Pattern LEVEL = Pattern.compile("([^\\s:]+): ?(.*)", Pattern.DOTALL);

    /** The date format of the formatter, in the parser's locale. */
    private DateTimeFormatter dateFormat = null;

    /** The first line of the entry whose level line is awaited, or null. */
    private String headerLine = null;

    /** The date, source class and method of that line. */
    private String[] header = null;

    @Override
    public void parseLine(String line) throws Exception {
        if (this.headerLine != null) {
            String pendingHeader = this.headerLine;
            this.headerLine = null;
            Matcher level = LEVEL.matcher((line == null) ? "" : line);
            if (line != null && level.matches()) {
                LogEntry entry = new LogEntry();
                entry.setDate(this.header[0]);
                entry.setEmitter(this.header[1]);
                if (this.header[2] != null) {
                    userFields(entry).put("Method", this.header[2]);
                }
                entry.setLevel(levelName(level.group(1)));
                entry.setMessage(level.group(2));
                setPendingEntry(entry);
                return;
            }
            appendToPendingMessage(pendingHeader);
        }
        if (line == null) {
            addPendingEntry();
            return;
        }
        Matcher header = HEADER.matcher(line);
        String date = header.matches() ? readDate(header.group(1)) : null;
        if (date != null) {
            this.headerLine = line;
            this.header = new String[] {date, header.group(2), header.group(3)};
        } else if (line.trim().length() > 0) {
            appendToPendingMessage(line);
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.headerLine = null;
    }

    /**
     * @return the date of the formatter's text as the text of an entry date, or null if the text is
     *         no date
     */
    private String readDate(String text) {
        if (this.dateFormat == null) {
            this.dateFormat = new DateTimeFormatterBuilder().parseCaseInsensitive()
                .appendPattern("MMM dd, yyyy h:mm:ss a").toFormatter(getDateLocale());
        }
        try {
            return formatDate(LocalDateTime.parse(text, this.dateFormat));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * @return the name of the level of the given (maybe localized) name, or the name itself if it
     *         is no java.util.logging level
     */
    private static String levelName(String name) {
        try {
            return Level.parse(name).getName();
        } catch (IllegalArgumentException e) {
            return name;
        }
    }
}
