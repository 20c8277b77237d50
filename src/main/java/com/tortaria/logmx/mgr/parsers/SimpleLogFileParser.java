package com.tortaria.logmx.mgr.parsers;

import java.util.Locale;

import unnamed.SimpleParserDescriptor;

/**
 * Parser of the files whose entries follow a simple pattern, built from a Simple parser descriptor.
 * The simple pattern is the first line of an entry with its fields between braces, like the
 * parameters of a URL pattern, e.g. "{date:yyyy-MM-dd HH:mm:ss} [{thread}] {level} {emitter} -
 * {message}":
 * <ul>
 * <li>{date}, or {date:SimpleDateFormat pattern} for dates read in the descriptor's locale;</li>
 * <li>{level} (one word), {thread}, {emitter}, {message} (the rest of the line);</li>
 * <li>any other name between braces is a user-defined field of that name.</li>
 * </ul>
 * The other text is matched as it is, except that spaces match any run of blanks, so padded
 * fields are read too.
 */
public class SimpleLogFileParser extends PatternLineParser {

    /** The descriptor this parser was created from. */
    private final SimpleParserDescriptor descriptor;

    public SimpleLogFileParser(SimpleParserDescriptor descriptor) {
        this.descriptor = descriptor;
        String pattern = descriptor.getPattern();
        String dateFormat = null;
        int i = 0;
        while (i < pattern.length()) {
            int open = pattern.indexOf('{', i);
            int close = (open < 0) ? -1 : pattern.indexOf('}', open);
            if (close < 0) {
                open = close = pattern.length();
            }
            // The text before the field, its blanks matching any run of blanks
            String[] words = pattern.substring(i, open).split("\\s+", -1);
            for (int w = 0; w < words.length; w++) {
                appendRegex((w > 0) ? "\\s+" : "");
                appendLiteral(words[w]);
            }
            if (open == pattern.length()) {
                break;
            }
            String name = pattern.substring(open + 1, close);
            int colon = name.indexOf(':');
            String field = ((colon < 0) ? name : name.substring(0, colon)).trim();
            switch (field.toLowerCase(Locale.ROOT)) {
            case DATE:
                if (colon >= 0) {
                    dateFormat = name.substring(colon + 1);
                }
                appendField(DATE, (colon >= 0) ? dateRegex(dateFormat) : ".*?");
                break;
            case LEVEL:
                appendField(LEVEL, "\\S+");
                break;
            case MESSAGE:
                appendField(MESSAGE, ".*");
                break;
            case THREAD:
            case EMITTER:
                appendField(field.toLowerCase(Locale.ROOT), ".*?");
                break;
            default:
                appendField(field, ".*?");
            }
            i = close + 1;
        }
        compile(dateFormat, descriptor.getLocale());
    }
}
