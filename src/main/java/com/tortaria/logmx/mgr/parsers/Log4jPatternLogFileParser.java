package com.tortaria.logmx.mgr.parsers;

import java.util.Map;

import unnamed.Log4jParserDescriptor;

/**
 * Parser of the files written with a Log4j pattern layout, built from a Log4j pattern parser
 * descriptor. The conversion pattern of Log4j 1 PatternLayout, up to its first "%n", describes the
 * first line of an entry:
 * <ul>
 * <li>%d (ISO8601), %d{ISO8601}, %d{ABSOLUTE}, %d{DATE} or %d{SimpleDateFormat pattern}: the date,
 * read in the descriptor's locale;</li>
 * <li>%p the level, %t the thread, %c the logger (emitter), %m the message;</li>
 * <li>%C class (the emitter when there is no %c), %F file, %l location, %L line, %M method, %x NDC,
 * %X{key} MDC value, %r milliseconds since start (the date when there is no %d): user-defined
 * fields;</li>
 * <li>%% a percent sign; format modifiers (e.g. %-5p, %20c, %.30c, %-20.30t) tell the padding
 * that the values are read without.</li>
 * </ul>
 */
public class Log4jPatternLogFileParser extends PatternLineParser {

    /** Log4j's named date formats, and its default one. */
    private static final String ISO8601 = "yyyy-MM-dd HH:mm:ss,SSS";
    private static final String ABSOLUTE = "HH:mm:ss,SSS";
    private static final String DATE_FORMAT = "dd MMM yyyy HH:mm:ss,SSS";

    /** The field and the value expression of each conversion character but %d and %X. */
    private static final Map<Character, String[]> CONVERSIONS = Map.ofEntries(
            Map.entry('p', new String[] {LEVEL, "\\S+"}),
            Map.entry('t', new String[] {THREAD, ".*?"}),
            Map.entry('c', new String[] {EMITTER, ".*?"}),
            Map.entry('m', new String[] {MESSAGE, ".*"}),
            Map.entry('r', new String[] {"Relative time", "\\d+"}),
            Map.entry('L', new String[] {"Line", "\\d+|\\?"}),
            Map.entry('C', new String[] {"Class", ".*?"}),
            Map.entry('F', new String[] {"File", ".*?"}),
            Map.entry('l', new String[] {"Location", ".*?"}),
            Map.entry('M', new String[] {"Method", ".*?"}),
            Map.entry('x', new String[] {"NDC", ".*?"}));

    /** The descriptor this parser was created from. */
    private final Log4jParserDescriptor descriptor;

    /**
     * @throws IllegalArgumentException if the pattern has an unknown conversion character
     */
    public Log4jPatternLogFileParser(Log4jParserDescriptor descriptor) {
        this.descriptor = descriptor;
        String pattern = descriptor.getPattern();
        String dateFormat = null;
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i++);
            if (c != '%' || i == pattern.length()) {
                literal.append(c);
                continue;
            }
            if (pattern.charAt(i) == '%') {
                literal.append('%');
                i++;
                continue;
            }
            if (pattern.charAt(i) == 'n') {
                break;
            }
            // Format modifiers: left justification, minimum width, maximum width
            boolean leftJustified = pattern.charAt(i) == '-';
            if (leftJustified) {
                i++;
            }
            int start = i;
            while (i < pattern.length() && (Character.isDigit(pattern.charAt(i)) || pattern.charAt(i) == '.')) {
                i++;
            }
            boolean padded = i > start && Character.isDigit(pattern.charAt(start));
            if (i == pattern.length()) {
                throw new IllegalArgumentException("Log4j pattern ends without conversion character: " + pattern);
            }
            char conversion = pattern.charAt(i++);
            String option = null;
            if (i < pattern.length() && pattern.charAt(i) == '{' && pattern.indexOf('}', i) > 0) {
                option = pattern.substring(i + 1, pattern.indexOf('}', i));
                i = pattern.indexOf('}', i) + 1;
            }
            appendLiteral(literal.toString());
            literal.setLength(0);
            if (padded && !leftJustified) {
                appendRegex(" *");
            }
            if (conversion == 'd') {
                dateFormat = (option == null || option.equals("ISO8601")) ? ISO8601
                        : option.equals("ABSOLUTE") ? ABSOLUTE : option.equals("DATE") ? DATE_FORMAT : option;
                appendField(DATE, dateRegex(dateFormat));
            } else if (conversion == 'X') {
                appendField((option == null) ? "MDC" : option, ".*?");
            } else if (CONVERSIONS.containsKey(conversion)) {
                appendField(CONVERSIONS.get(conversion)[0], CONVERSIONS.get(conversion)[1]);
            } else {
                throw new IllegalArgumentException("Unknown conversion character '" + conversion
                        + "' in Log4j pattern: " + pattern);
            }
            if (padded && leftJustified) {
                appendRegex(" *");
            }
        }
        appendLiteral(literal.toString());
        if (!hasField(EMITTER)) {
            renameField("Class", EMITTER);
        }
        if (!hasField(DATE)) {
            renameField("Relative time", DATE);
        }
        compile(dateFormat, descriptor.getLocale());
    }
}
