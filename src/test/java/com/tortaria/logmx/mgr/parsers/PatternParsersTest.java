/*
 * Checks the three pattern-driven parsers by building each from a descriptor, feeding it lines
 * through parse and asserting the fields of the entries produced. The tests also cover how
 * continuation lines join the previous message, which fields go to the user-defined map, and when
 * a date can be turned into an absolute Date. parse mirrors the loader: it gives the parser a
 * fresh entry list, then passes each line, then a null line that closes the last entry. The last
 * test calls the date-format-to-regex conversion directly. AppConfig is loaded once from a
 * temporary directory before any test runs.
 */
package com.tortaria.logmx.mgr.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileParser;

import unnamed.Log4jParserDescriptor;
import unnamed.RegexParserDescriptor;
import unnamed.SimpleParserDescriptor;

/**
 * The rules that turn Log4j patterns, simple patterns and regular expressions into entries.
 */
class PatternParsersTest {

    static {
        // Set in a static block so the property is in place before the @BeforeAll method and any
        // AWT class is touched.
        System.setProperty("java.awt.headless", "true");
    }

    @BeforeAll
    static void loadLevels(@TempDir Path dir) {
        AppConfig.load(dir.toString() + File.separator);
    }

    /** Parses the lines as the loader does, the null line last. */
    static List<LogEntry> parse(LogFileParser parser, String... lines) throws Exception {
        // A fresh list on every call keeps entries from an earlier parse on the same parser out of
        // the result.
        parser.setEntryList(new ArrayList<LogEntry>());
        for (String line : lines) {
            parser.parseLine(line);
        }
        // The null line marks the end of input: the entry still collecting continuation lines is
        // only added to the list then, so without it the last entry would be missing.
        parser.parseLine(null);
        return parser.getEntries();
    }

    @Test
    void log4jConversionsWithTheirModifiers() throws Exception {
        Log4jPatternLogFileParser parser = new Log4jPatternLogFileParser(
            new Log4jParserDescriptor("%r %-5p [%15.15t] %C{1}.%M:%L %x %X{user} - 100%% %m%n", null));
        // The header line comes before any entry and is dropped, and "\tcontinued" joins the first
        // entry's message, so only 2 entries result.
        List<LogEntry> entries = parse(parser,
            "a header line before any entry",
            "1234 WARN  [       worker-1] Job.run:42 ndc1 alice - 100% Slow job",
            "\tcontinued",
            "1300 INFO  [           main] App.main:7 ndc2 bob - 100% Done");

        assertEquals(2, entries.size());
        LogEntry first = entries.get(0);
        // Without %d, %r is the date; without %c, %C is the emitter
        assertEquals("1234", first.getDate());
        assertEquals("WARN", first.getLevel());
        // The padding of "       worker-1" is expected to be trimmed off.
        assertEquals("worker-1", first.getThread());
        assertEquals("Job", first.getEmitter());
        assertEquals("Slow job\n\tcontinued", first.getMessage());
        // Method, line, NDC and MDC values have no column of their own, so they land in the
        // user-defined map; the MDC value is keyed by its own name, "user".
        assertEquals(Map.of("Method", "run", "Line", "42", "NDC", "ndc1", "user", "alice"), first.getUserDefinedFields());
        // Here the date is %r, a relative count, so no absolute date can be derived.
        assertNull(parser.getAbsoluteEntryDate(first));

        // %q is not a Log4j conversion, and the constructor is expected to reject the pattern.
        assertThrows(IllegalArgumentException.class,
            () -> new Log4jPatternLogFileParser(new Log4jParserDescriptor("%d %q %m", null)));
    }

    @Test
    void log4jDatesAreReadInTheDescriptorLocale() throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-02-03 04:05:06");
        for (Locale locale : new Locale[] {Locale.FRANCE, Locale.US}) {
            // The same instant formatted per locale (French day and month names, then English
            // ones) only parses back if the parser uses the descriptor's locale.
            String text = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm:ss", locale).format(date);
            Log4jPatternLogFileParser parser = new Log4jPatternLogFileParser(
                new Log4jParserDescriptor("%d{EEEE dd MMMM yyyy HH:mm:ss} %p %c - %m", locale));
            LogEntry entry = parse(parser, text + " ERROR com.example.Db - Down").get(0);
            assertEquals(text, entry.getDate());
            assertEquals(date, parser.getAbsoluteEntryDate(entry));
        }
        // Log4j's named formats
        Log4jPatternLogFileParser parser = new Log4jPatternLogFileParser(
            new Log4jParserDescriptor("%d{DATE} %d{ABSOLUTE} %p %m", Locale.US));
        // %d{DATE} is "dd MMM yyyy HH:mm:ss,SSS" and %d{ABSOLUTE} is "HH:mm:ss,SSS", so this line
        // must match both in sequence.
        assertEquals(1, parse(parser, "03 Feb 2024 04:05:06,789 04:05:06,789 INFO Up").size());
    }

    @Test
    void simplePatternFieldsBlanksAndDates() throws Exception {
        SimpleLogFileParser parser = new SimpleLogFileParser(new SimpleParserDescriptor(
            "{date:yyyy/MM/dd HH:mm} {session} {Level} [{thread}] {emitter}: {message}", Locale.US));
        // Runs of blanks between fields are tolerated and trimmed, and only the colon after the
        // emitter is taken as the separator: the message keeps "Started: all ok". The continuation
        // line keeps its leading spaces.
        List<LogEntry> entries = parse(parser,
            "2024/01/31 10:15  s42   INFO   [main]   com.example.App:  Started: all ok",
            "   more text");

        LogEntry entry = entries.get(0);
        assertEquals("2024/01/31 10:15", entry.getDate());
        assertEquals("INFO", entry.getLevel());
        assertEquals("main", entry.getThread());
        assertEquals("com.example.App", entry.getEmitter());
        assertEquals("Started: all ok\n   more text", entry.getMessage());
        assertEquals(Map.of("session", "s42"), entry.getUserDefinedFields());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2024/01/31 10:15"), parser.getAbsoluteEntryDate(entry));
    }

    @Test
    void regexNamedGroupsAreTheFields() throws Exception {
        RegexLogFileParser parser = new RegexLogFileParser(new RegexParserDescriptor(
            "(?<Date>\\S+) (?<LEVEL>[A-Z]+) (?<pid>\\d+) (?<message>.*)", null));
        LogEntry entry = parse(parser, "10:15:30 DEBUG 4711 Cache warmed", "12 items").get(0);
        assertEquals("10:15:30", entry.getDate());
        assertEquals("DEBUG", entry.getLevel());
        assertEquals("Cache warmed\n12 items", entry.getMessage());
        assertEquals(Map.of("pid", "4711"), entry.getUserDefinedFields());

        // A regex without named groups gives no fields and is expected to be rejected.
        assertThrows(IllegalArgumentException.class,
            () -> new RegexLogFileParser(new RegexParserDescriptor("(\\S+) (.*)", null)));
    }

    @Test
    void datePatternsBecomeExpressions() {
        // Quoted literals such as 'T', fractional seconds and the XXX offset "+01:00" must all
        // become matching expressions.
        assertTrue("2024-01-31T10:15:30.123+01:00".matches(PatternLineParser.dateRegex("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")));
        // '' inside a quoted literal stands for one apostrophe, so "'o''clock'" must match
        // "o'clock".
        assertTrue("10 o'clock AM".matches(PatternLineParser.dateRegex("hh 'o''clock' a")));
        assertTrue("Wed, 31 Jan 24 10:15 +0100".matches(PatternLineParser.dateRegex("EEE, d MMM yy HH:mm Z")));
        // MM and dd require two digits, so the one-digit month "1" must not match.
        assertTrue(!"2024-1-31".matches(PatternLineParser.dateRegex("yyyy-MM-dd")));
    }
}
