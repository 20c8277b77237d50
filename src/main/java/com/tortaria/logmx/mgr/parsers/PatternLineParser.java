package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileParser;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the descriptor parsers (Log4j pattern, simple pattern, regular expression): each turns
 * its pattern into a regular expression that the first line of an entry matches as a whole, whose
 * named groups hold the fields of the entry. A line that matches starts a new entry; a line that
 * doesn't is appended to the message of the entry being read (e.g. the lines of a stack trace),
 * and is dropped before the first entry. Field values are trimmed.
 */
public abstract class PatternLineParser extends LogFileParser {

    /** The fields of an entry a group can fill; a group of any other field fills a user-defined field. */
    static final String DATE = "date";
    static final String LEVEL = "level";
    static final String THREAD = "thread";
    static final String EMITTER = "emitter";
    static final String MESSAGE = "message";

    /** The expression built so far by the subclass, then compiled. */
    private final StringBuilder regex = new StringBuilder();

    /** The field of each group, by group name. */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    /** The expression of the first line of an entry, once compiled. */
    private Pattern linePattern = null;

    /** The SimpleDateFormat pattern of the date field, or null if the dates are not absolute. */
    private String dateFormat = null;

    /** Parses the dates, with the locale of the descriptor. */
    private SimpleDateFormat dateParser = null;

    /**
     * Appends a part of regular expression as it is.
     */
    protected final void appendRegex(String part) {
        this.regex.append(part);
    }

    /**
     * Appends text the line holds as it is.
     */
    protected final void appendLiteral(String text) {
        if (text.length() > 0) {
            this.regex.append(Pattern.quote(text));
        }
    }

    /**
     * Appends a group filling a field.
     * @param field one of the entry fields (e.g. DATE), or the name of a user-defined field
     * @param groupRegex the expression of the value
     */
    protected final void appendField(String field, String groupRegex) {
        String group = "f" + (this.fields.size() + 1);
        this.fields.put(group, field);
        this.regex.append("(?<").append(group).append('>').append(groupRegex).append(')');
    }

    /**
     * Maps a named group of the expression to a field (the user's own group names).
     */
    protected final void mapGroup(String group, String field) {
        this.fields.put(group, field);
    }

    /**
     * @return true if a group fills this field
     */
    protected final boolean hasField(String field) {
        return this.fields.containsValue(field);
    }

    /**
     * Gives to the groups filling a field another field (e.g. the class as emitter when the
     * pattern has no logger).
     */
    protected final void renameField(String field, String newField) {
        this.fields.replaceAll((group, f) -> f.equals(field) ? newField : f);
    }

    /**
     * Compiles the expression built.
     * @param format the SimpleDateFormat pattern of the date field, or null if it has none
     * @param locale the locale of the dates, or null for the default one
     * @throws IllegalArgumentException if the expression or the date pattern is invalid
     */
    protected final void compile(String format, Locale locale) {
        this.linePattern = Pattern.compile(this.regex.toString());
        this.dateFormat = format;
        if (format != null) {
            this.dateParser = new SimpleDateFormat(format, (locale == null) ? Locale.getDefault() : locale);
        }
    }

    @Override
    public void parseLine(String line) throws Exception {
        if (line == null) {
            addPendingEntry();
            return;
        }
        Matcher matcher = this.linePattern.matcher(line);
        if (!matcher.matches()) {
            appendToPendingMessage(line);
            return;
        }
        LogEntry entry = new LogEntry();
        Map<String, Object> userFields = null;
        for (Map.Entry<String, String> group : this.fields.entrySet()) {
            String value = matcher.group(group.getKey());
            if (value == null) {
                continue;
            }
            value = value.trim();
            switch (group.getValue()) {
            case DATE:
                entry.setDate(value);
                break;
            case LEVEL:
                entry.setLevel(value);
                break;
            case THREAD:
                entry.setThread(value);
                break;
            case EMITTER:
                entry.setEmitter(value);
                break;
            case MESSAGE:
                entry.setMessage(value);
                break;
            default:
                if (userFields == null) {
                    userFields = new LinkedHashMap<String, Object>();
                }
                userFields.put(group.getValue(), value);
            }
        }
        entry.setUserDefinedFields(userFields);
        setPendingEntry(entry);
    }

    /**
     * @return the date of the entry read with the date pattern, or null if the pattern has no
     *         absolute date or the text doesn't follow it
     */
    @Override
    public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
        if (this.dateParser == null || entry.getDate() == null) {
            return null;
        }
        synchronized (this.dateParser) {
            return this.dateParser.parse(entry.getDate(), new ParsePosition(0));
        }
    }

    /**
     * @return the SimpleDateFormat pattern of the dates, or null if they are not absolute
     */
    public String getDateFormat() {
        return this.dateFormat;
    }

    /**
     * Turns a SimpleDateFormat pattern into a regular expression matching the dates it writes:
     * numbers for the number fields (at least as many digits as letters), words for the names of
     * months and days, zones, and the other text as it is.
     * @throws IllegalArgumentException if the pattern is not a valid SimpleDateFormat pattern
     */
    static String dateRegex(String format) {
        new SimpleDateFormat(format);
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c == '\'') {
                // Quoted text; '' is a quote
                StringBuilder text = new StringBuilder();
                int end = i + 1;
                while (end < format.length() && !(format.charAt(end) == '\''
                        && (end + 1 == format.length() || format.charAt(end + 1) != '\''))) {
                    end += (format.charAt(end) == '\'') ? 2 : 1;
                    text.append(format.charAt(end - 1));
                }
                result.append(Pattern.quote((end == i + 1) ? "'" : text.toString()));
                i = end + 1;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                int count = 1;
                while (i + count < format.length() && format.charAt(i + count) == c) {
                    count++;
                }
                result.append(dateFieldRegex(c, count));
                i += count;
            } else {
                result.append(Pattern.quote(String.valueOf(c)));
                i++;
            }
        }
        return result.toString();
    }

    /**
     * @return the regular expression of one field of a date pattern (e.g. "MMM")
     */
    private static String dateFieldRegex(char letter, int count) {
        switch (letter) {
        case 'M':
        case 'L':
            if (count >= 3) {
                return "[\\p{L}.]+";
            }
            return (count == 2) ? "\\d{2,}" : "\\d+";
        case 'G':
        case 'E':
        case 'a':
            return "[\\p{L}.]+";
        case 'z':
            return "[\\w+\\-:/]+";
        case 'Z':
            return "[+-]\\d{4}";
        case 'X':
            return "(?:Z|[+-]\\d{2}(?::?\\d{2})?)";
        default:
            return (count >= 2) ? "\\d{" + count + ",}" : "\\d+";
        }
    }
}
