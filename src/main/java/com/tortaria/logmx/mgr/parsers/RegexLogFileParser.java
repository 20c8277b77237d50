package com.tortaria.logmx.mgr.parsers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RegexParserDescriptor;

/**
 * Parser of the files whose entries match a regular expression, built from a Regex parser
 * descriptor. The first line of an entry matches the expression as a whole; its named groups are
 * the fields: (?&lt;date&gt;...), (?&lt;level&gt;...), (?&lt;thread&gt;...), (?&lt;emitter&gt;...),
 * (?&lt;message&gt;...) (names in any case), and any other name a user-defined field of that name,
 * e.g. "(?&lt;date&gt;\S+ \S+) (?&lt;level&gt;[A-Z]+) \[(?&lt;thread&gt;[^\]]*)\] (?&lt;message&gt;.*)".
 * The dates are kept as text: this format has no absolute dates.
 */
public class RegexLogFileParser extends PatternLineParser {

    /** The named groups of an expression. */
    private static final Pattern GROUP_NAME = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    /** The entry fields a group can name. */
    private static final List<String> ENTRY_FIELDS = Arrays.asList(DATE, LEVEL, THREAD, EMITTER, MESSAGE);

    /** The descriptor this parser was created from. */
    private final RegexParserDescriptor descriptor;

    /**
     * @throws IllegalArgumentException if the expression is invalid or has no named group
     */
    public RegexLogFileParser(RegexParserDescriptor descriptor) {
        this.descriptor = descriptor;
        appendRegex(descriptor.getPattern());
        Matcher group = GROUP_NAME.matcher(descriptor.getPattern());
        while (group.find()) {
            String name = group.group(1);
            String field = name.toLowerCase(Locale.ROOT);
            mapGroup(name, ENTRY_FIELDS.contains(field) ? field : name);
        }
        if (!group.reset().find()) {
            throw new IllegalArgumentException("The regular expression has no named group for the fields"
                    + " of the entries, e.g. (?<message>.*): " + descriptor.getPattern());
        }
        compile(null, descriptor.getLocale());
    }
}
