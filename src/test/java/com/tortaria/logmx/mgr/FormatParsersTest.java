package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.xml.XMLLayout;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.layout.template.json.JsonTemplateLayout;
import org.apache.logging.log4j.message.SimpleMessage;
import org.apache.logging.log4j.util.SortedArrayStringMap;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.parsers.LogMXExportLogFileParser;

import unnamed.Fragment;
import unnamed.LogFileTab;
import unnamed.ProgressMonitor;
import unnamed.TabType;

/**
 * The built-in format parsers of the default parser table: a file of two entries in each format,
 * written by the logging library that writes it or by hand after its specification, is read by the
 * parser that the detection over the whole table chooses; and exported entries read back the same.
 */
class FormatParsersTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /** Times of the two entries written with a logging library. */
    private static final long T1 = 1299679445123L;
    private static final long T2 = T1 + 1500;

    /** The emitter, NDC and MDC of the entries written with a logging library. */
    private static final String LOGGER = "com.example.shop.Cart";
    private static final String NDC_TEXT = "order-17";

    /** The form in which the built-in parsers give dates. */
    private static final DateTimeFormatter DATES =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

    @TempDir
    static Path dir;

    @BeforeAll
    static void loadDefaultPreferences(@TempDir Path config) {
        AppConfig.load(config.toString() + File.separator);
    }

    /** The parser that detection chose for the last file opened, and the entries it read. */
    private LogFileParser parser;
    private List<LogEntry> entries;

    @Test
    void logFactor5() throws Exception {
        open(log4j1File("shop.lf5", new PatternLayout("[slf5s.start]%d{DATE}[slf5s.DATE]%n%p[slf5s.PRIORITY]%n"
            + "%x[slf5s.NDC]%n%t[slf5s.THREAD]%n%c[slf5s.CATEGORY]%n%l[slf5s.LOCATION]%n%m[slf5s.MESSAGE]%n%n")),
            "LF5LogFileParser");
        checkLibraryEntries(T1, T2);
        assertEquals(NDC_TEXT, entries.get(1).getUserDefinedFields().get("NDC"));

        // A record whose date can't be read is skipped, the others are kept
        String text = new String(Files.readAllBytes(dir.resolve("shop.lf5")), StandardCharsets.UTF_8);
        int second = text.indexOf("[slf5s.start]", 1);
        open(write("bad-date.lf5", text.substring(0, second) + "[slf5s.start]31 Foo 2011 99:00:00,000[slf5s.DATE]\n"
            + "INFO[slf5s.PRIORITY]\nLost[slf5s.MESSAGE]\n\n" + text.substring(second)), "LF5LogFileParser");
        checkLibraryEntries(T1, T2);
        assertEquals(2, entries.size());
    }

    @Test
    void log4jHtml() throws Exception {
        open(log4j1File("shop.html", new HTMLLayout()), "Log4jHTMLLogFileParser");
        // Row times count from the start of the session: the dates are the session start's, within seconds
        long date = parser.getAbsoluteEntryDate(entries.get(0)).getTime();
        assertTrue(Math.abs(date - T1) < 10000, "date " + date);
        checkLibraryEntries(date, date + (T2 - T1));
        assertEquals(NDC_TEXT, entries.get(1).getUserDefinedFields().get("NDC"));
    }

    @Test
    void log4jXml() throws Exception {
        XMLLayout layout = new XMLLayout();
        layout.setProperties(true);
        open(log4j1File("shop.xml", layout), "Log4jXMLLogFileParser");
        checkLibraryEntries(T1, T2);
        assertEquals(NDC_TEXT, entries.get(0).getUserDefinedFields().get("NDC"));
        assertEquals("ann", entries.get(1).getUserDefinedFields().get("user"));
    }

    @Test
    void log4j2Json() throws Exception {
        JsonTemplateLayout layout = JsonTemplateLayout.newBuilder().setConfiguration(new DefaultConfiguration())
            .setEventTemplateUri("classpath:JsonLayout.json").build();
        SortedArrayStringMap context = new SortedArrayStringMap();
        context.putValue("user", "ann");
        String[] events = new String[2];
        for (int i = 0; i < 2; i++) {
            events[i] = layout.toSerializable(Log4jLogEvent.newBuilder().setLoggerName(LOGGER)
                .setLevel((i == 0) ? org.apache.logging.log4j.Level.INFO : org.apache.logging.log4j.Level.WARN)
                .setMessage(new SimpleMessage(message(i))).setThreadName(Thread.currentThread().getName())
                .setTimeMillis((i == 0) ? T1 : T2).setThrown((i == 0) ? null : failure()).setContextData(context)
                .build());
        }
        // The first event on one line as the layout writes it, the second pretty-printed
        open(write("shop.json", events[0] + new JSONObject(events[1]).toString(2) + "\n"), "Log4j2JSONLogFileParser");
        // This template of the layout leaves the causes out
        checkLibraryEntries(T1, T2, false);
        assertEquals("ann", entries.get(1).getUserDefinedFields().get("user"));
    }

    @Test
    void javaLoggingXml() throws Exception {
        XMLFormatter formatter = new XMLFormatter();
        open(write("shop-jul.xml", formatter.getHead(null) + formatter.format(julRecord(0))
            + formatter.format(julRecord(1)) + formatter.getTail(null)), "JavaLoggingXMLLogFileParser");
        checkEntry(0, T1, "INFO", "17", LOGGER, message(0));
        checkEntry(1, T2, "SEVERE", "17", LOGGER, null);
        assertTrue(entries.get(1).getMessage().startsWith(message(1) + "\njava.lang.IllegalStateException: card declined\n\tat "));
        assertEquals("checkout", entries.get(0).getUserDefinedFields().get("Method"));
    }

    @Test
    void javaLoggingSimple() throws Exception {
        SimpleFormatter formatter = new SimpleFormatter();
        open(write("shop-jul.log", formatter.format(julRecord(0)) + formatter.format(julRecord(1))),
            "JavaLoggingSimpleLogFileParser");
        // This form has dates to the second and no thread
        checkEntry(0, T1 / 1000 * 1000, "INFO", null, LOGGER, message(0));
        checkEntry(1, T2 / 1000 * 1000, "SEVERE", null, LOGGER, null);
        assertTrue(entries.get(1).getMessage().startsWith(message(1) + "\njava.lang.IllegalStateException: card declined\n\tat "));
        assertEquals("checkout", entries.get(1).getUserDefinedFields().get("Method"));
        // The blank line that ends the formatter's stack belongs to no message
        assertTrue(!entries.get(1).getMessage().endsWith("\n"));
    }

    @Test
    void syslog() throws Exception {
        // RFC 3164 dates have no year: two days ago is this year's or last year's
        LocalDateTime old = LocalDateTime.now().minusDays(2).withNano(0);
        String lines = "<165>1 2011-03-09T14:04:05.123Z shop.example.com cart 4711 ID47 [origin software=\"shop\"] "
            + message(0) + "\n"
            + "<27>" + old.format(DateTimeFormatter.ofPattern("MMM ppd HH:mm:ss", Locale.ENGLISH))
            + " db.example.com pay[4712]: Payment failed\n"
            + "java.lang.IllegalStateException: card declined\n"
            + "\tat com.example.shop.Payment.charge(Payment.java:42)\n";
        Path file = write("messages", lines);
        open(file, "SyslogLogFileParser");
        checkEntry(0, Instant.parse("2011-03-09T14:04:05.123Z").toEpochMilli(), "INFO", "4711", "cart", message(0));
        checkEntry(1, old.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), "ERROR", "4712", "pay",
            "Payment failed\njava.lang.IllegalStateException: card declined\n\tat com.example.shop.Payment.charge(Payment.java:42)");
        assertEquals("[origin software=\"shop\"]", entries.get(0).getUserDefinedFields().get("Structured data"));
        assertEquals("db.example.com", entries.get(1).getUserDefinedFields().get("Host"));

        AppConfig.syslogParserHandlePIDAsEmitter = true;
        try {
            open(file, "SyslogLogFileParser");
        } finally {
            AppConfig.syslogParserHandlePIDAsEmitter = false;
        }
        assertEquals("pay[4712]", entries.get(1).getEmitter());
        assertNull(entries.get(1).getThread());
    }

    @Test
    void eclipse() throws Exception {
        open(write(".log", "!SESSION 2011-03-09 15:04:00.000 -----------------------------------------------\n"
            + "eclipse.buildId=4.18.0.I20201202-1800\njava.version=17\n\n"
            + "!ENTRY org.eclipse.ui 4 0 2011-03-09 15:04:05.123\n"
            + "!MESSAGE Unhandled event loop exception\n"
            + "!STACK 0\n"
            + "java.lang.NullPointerException\n"
            + "\tat org.eclipse.ui.internal.Workbench.run(Workbench.java:12)\n\n"
            + "!ENTRY org.eclipse.core.resources 2 10035 2011-03-09 15:04:06.623\n"
            + "!MESSAGE The workspace exited with unsaved changes in the previous session.\n"), "EclipseLogsParser");
        assertEquals(3, entries.size());
        assertEquals("eclipse.buildId=4.18.0.I20201202-1800\njava.version=17", entries.get(0).getMessage());
        long t = LocalDateTime.parse("2011-03-09T15:04:05.123").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        entries.remove(0);
        checkEntry(0, t, "ERROR", null, "org.eclipse.ui", "Unhandled event loop exception\n"
            + "java.lang.NullPointerException\n\tat org.eclipse.ui.internal.Workbench.run(Workbench.java:12)");
        checkEntry(1, t + 1500, "WARNING", null, "org.eclipse.core.resources",
            "The workspace exited with unsaved changes in the previous session.");
        assertEquals("10035", entries.get(1).getUserDefinedFields().get("Code"));
    }

    @Test
    void exportedEntriesReadBackTheSame() throws Exception {
        XMLLayout layout = new XMLLayout();
        open(log4j1File("shop-export.xml", layout), "Log4jXMLLogFileParser");
        LogFileParser xmlParser = parser;
        // The second entry alone, as in a filtered merge tab
        Fragment fragment = new Fragment("/logs/shop-export.xml", null, 0) {
            @Override
            public String getFileName() {
                return "shop-export.xml";
            }
        };
        LogEntry original = new MergedEntry(entries.get(1), 0);
        Writer out = new StringWriter();
        LogMXExportLogFileParser.writeEntries(Arrays.asList(original), Arrays.asList("ID", "Timestamp", "Thread",
            "Emitter", "Level", "Message", "Merged file", "NDC"), new Fragment[] {fragment}, out);
        open(write("export.txt", out.toString()), "LogMXExportLogFileParser");

        assertEquals(1, entries.size());
        LogEntry read = entries.get(0);
        for (int column = 0; column < LogEntry.FIELD_NAMES.length; column++) {
            assertEquals(original.getField(column, null), read.getField(column, null), LogEntry.FIELD_NAMES[column]);
        }
        assertEquals("shop-export.xml", read.getUserDefinedFields().get("Merged file"));
        assertEquals(NDC_TEXT, read.getUserDefinedFields().get("NDC"));
        assertEquals(xmlParser.getAbsoluteEntryDate(original), parser.getAbsoluteEntryDate(read));
        assertEquals("WARN", read.getLevelObject().name);
    }

    @Test
    void noBuiltInParserTakesAnotherFormat() throws Exception {
        Path file = log4j1File("shop.log", new PatternLayout("%d{ISO8601} %-5p [%t] %c - %m%n"));
        // No parser reads it: the loader asks the "No suitable parser" question, which can't be
        // shown here
        assertThrows(HeadlessException.class, () -> detect(file));
    }

    // Helpers ======================================

    /** The message of the first or second entry. */
    private static String message(int i) {
        return (i == 0) ? "Cart <opened> & \"saved\"" : "Payment failed\nretrying";
    }

    private static Exception failure() {
        return new IllegalStateException("card declined", new RuntimeException("timeout"));
    }

    /**
     * Writes the two entries with a log4j 1 appender and the given layout.
     */
    private static Path log4j1File(String name, Layout layout) throws Exception {
        Path file = dir.resolve(name);
        FileAppender appender = new FileAppender(layout, file.toString(), false);
        Logger logger = Logger.getLogger(LOGGER);
        NDC.push(NDC_TEXT);
        MDC.put("user", "ann");
        try {
            appender.doAppend(new LoggingEvent(Logger.class.getName(), logger, T1, org.apache.log4j.Level.INFO, message(0), null));
            appender.doAppend(new LoggingEvent(Logger.class.getName(), logger, T2, org.apache.log4j.Level.WARN, message(1), failure()));
        } finally {
            appender.close();
            NDC.remove();
            MDC.remove("user");
        }
        return file;
    }

    /**
     * @return the first or second entry as a java.util.logging record
     */
    private static LogRecord julRecord(int i) {
        LogRecord record = new LogRecord((i == 0) ? java.util.logging.Level.INFO : java.util.logging.Level.SEVERE, message(i));
        record.setInstant(Instant.ofEpochMilli((i == 0) ? T1 : T2));
        record.setLoggerName(LOGGER);
        record.setSourceClassName(LOGGER);
        record.setSourceMethodName("checkout");
        record.setLongThreadID(17);
        record.setThrown((i == 0) ? null : failure());
        return record;
    }

    private static Path write(String name, String text) throws Exception {
        return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the two entries written with a logging library: dates, levels, thread, emitter, message
     * and the thrown stack with its cause.
     */
    private void checkLibraryEntries(long date1, long date2) throws Exception {
        checkLibraryEntries(date1, date2, true);
    }

    private void checkLibraryEntries(long date1, long date2, boolean cause) throws Exception {
        String thread = Thread.currentThread().getName();
        checkEntry(0, date1, "INFO", thread, LOGGER, message(0));
        checkEntry(1, date2, "WARN", thread, LOGGER, null);
        String stack = entries.get(1).getMessage();
        assertTrue(stack.startsWith(message(1) + "\njava.lang.IllegalStateException: card declined\n\tat "), stack);
        assertTrue(!cause || stack.contains("\nCaused by: java.lang.RuntimeException: timeout"), stack);
    }

    /**
     * Checks an entry; a null message is not checked.
     */
    private void checkEntry(int index, long date, String level, String thread, String emitter, String message)
            throws Exception {
        LogEntry entry = entries.get(index);
        assertEquals(DATES.format(Instant.ofEpochMilli(date)), entry.getDate());
        assertEquals(date, parser.getAbsoluteEntryDate(entry).getTime());
        assertEquals(level, entry.getLevel());
        assertEquals(level, entry.getLevelObject().name);
        assertEquals(thread, entry.getThread());
        assertEquals(emitter, entry.getEmitter());
        if (message != null) {
            assertEquals(message, entry.getMessage());
        }
    }

    /**
     * Opens the file with the detection over the default parser table, and checks the parser chosen.
     */
    private void open(Path file, String parserName) throws Exception {
        this.parser = detect(file);
        assertNotNull(this.parser, "no parser for " + file);
        assertEquals("com.tortaria.logmx.mgr.parsers." + parserName, this.parser.getClass().getName());
        this.entries = this.parser.getEntries();
        assertTrue(this.entries.size() >= 1);
    }

    /**
     * Opens the file as the program does: its manager from the registry, then the loader trying
     * the registered parsers.
     * @return the parser chosen, with its entries, or null for raw text
     */
    private static LogFileParser detect(Path file) throws Exception {
        EncodingSettings encoding = new EncodingSettings();
        encoding.encoding = EncodingMode.SPECIFIC_ENCODING;
        encoding.specificName = "UTF-8";
        LogFileLoader loader = new LogFileLoader();
        List<LogEntry> found = loader.load(ManagerRegistry.getInstance().openManager(file.toString()),
            new ProgressMonitor(), false, encoding, new LogFileTab(file.getFileName().toString(), TabType.TYPE_FILE));
        LogFileParser chosen = loader.getParser();
        if (chosen != null) {
            chosen.setEntryList(found);
        }
        return chosen;
    }
}
