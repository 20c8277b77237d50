/*
 * Tests opening local log files the way the program does. The helper load puts the given parsers
 * into AppConfig.registeredParsers, asks ManagerRegistry for a manager for the path or URL, links
 * a new LogFileTab to the loader and calls LogFileLoader.load; the loader then reports which
 * manager and parser it picked. The static parsers and the helper load and assertLog4jEntries are
 * reused by the SMB test class. Other tests cover gzip input, encoding detection and its read
 * limits, cancelling from another thread through a blocking monitor, and FileOpener reading lines
 * at byte offsets. All of them share one temporary configuration directory and static AppConfig
 * state.
 */
package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ReadLimit;
import com.tortaria.logmx.mgr.managers.LocalFileManager;
import com.tortaria.logmx.mgr.parsers.Log4jPatternLogFileParser;
import com.tortaria.logmx.mgr.parsers.RegexLogFileParser;
import com.tortaria.logmx.util.ExceptionFormatter;

import sample.parser.SampleParser;
import unnamed.ClassParserDescriptor;
import unnamed.LoadAbortedException;
import unnamed.Log4jParserDescriptor;
import unnamed.LogFileTab;
import unnamed.ProgressMonitor;
import unnamed.RegexParserDescriptor;
import unnamed.RegisteredParser;
import unnamed.TabType;

/**
 * Opening local files as the program does: a manager from the registry, then LogFileLoader.load
 * trying the registered parsers (FileOpener for auto-refresh).
 */
class LogFileLoaderTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Date, thread, level padded to five characters, logger, message and line end; LOG4J_LINES is
     * written in this layout.
     */
    static final String LOG4J_PATTERN = "%d [%t] %-5p %c - %m%n";

    /**
     * Four entries: the third has two continuation lines (an exception and its stack frame) that
     * must join its message, and the last has accented characters for the encoding checks.
     */
    static final String LOG4J_LINES = "2024-01-31 10:15:30,123 [main] INFO  com.example.App - Application started\n"
        + "2024-01-31 10:15:31,456 [worker-1] WARN  com.example.Job - Slow job: 1200 ms\n"
        + "2024-01-31 10:15:32,789 [worker-1] ERROR com.example.Job - Job failed\n"
        + "java.lang.IllegalStateException: no input\n"
        + "\tat com.example.Job.run(Job.java:42)\n"
        + "2024-01-31 10:15:33,000 [main] DEBUG com.example.App - Shutting down: caf\u00e9 cr\u00e8me\n";

    /** A regex parser that none of these files matches, tried first. */
    static final RegisteredParser NO_MATCH = parser(new RegexParserDescriptor("(?<date>\\d\\d:\\d\\d) (?<message>.*)", null));

    /**
     * Matches LOG4J_LINES; every test registers it, either alone or after a parser that fails on
     * the file.
     */
    static final RegisteredParser LOG4J = parser(new Log4jParserDescriptor(LOG4J_PATTERN, Locale.US));

    /**
     * Static, so every test in the class, and AppConfig, share one directory for the whole run.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void loadPreferences() {
        // The configuration is read from the temporary directory, given with a trailing separator.
        AppConfig.load(dir.toString() + File.separator);
    }

    /**
     * Each descriptor is named after its own class's simple name before it is wrapped, so both
     * regex parsers here share one name.
     */
    static RegisteredParser parser(unnamed.ParserDescriptor descriptor) {
        descriptor.setName(descriptor.getClass().getSimpleName());
        return new RegisteredParser(descriptor);
    }

    static Path write(String name, byte[] bytes) throws IOException {
        // Writes or overwrites the file in the shared temporary directory and returns its path.
        return Files.write(dir.resolve(name), bytes);
    }

    /**
     * Fills the three public fields of a new EncodingSettings; a null name or limit is passed on
     * unchanged.
     */
    static EncodingSettings encoding(EncodingMode mode, String name, ReadLimit limit) {
        EncodingSettings settings = new EncodingSettings();
        settings.encoding = mode;
        settings.specificName = name;
        settings.readLimit = limit;
        return settings;
    }

    /** Loads a file or URL as the program does, with these parsers registered. */
    static List<LogEntry> load(LogFileLoader loader, String url, EncodingSettings enc, ProgressMonitor monitor,
            RegisteredParser... parsers) throws Exception {
        // Replaces the global parser list, so the order given here is the order the loader tries
        // the parsers in.
        AppConfig.registeredParsers = Arrays.asList(parsers);
        LogFileManager manager = ManagerRegistry.getInstance().openManager(url);
        LogFileTab tab = new LogFileTab(url, TabType.TYPE_FILE);
        // The tab is linked to the loader before loading starts.
        tab.setFileState(loader);
        // The false argument and the tab are passed straight to LogFileLoader.load, whose result
        // is the parsed entries.
        return loader.load(manager, monitor, false, enc, tab);
    }

    static List<LogEntry> load(LogFileLoader loader, String url, RegisteredParser... parsers) throws Exception {
        // Plain loads read the file as UTF-8 with no read limit and a fresh monitor.
        return load(loader, url, encoding(EncodingMode.SPECIFIC_ENCODING, "UTF-8", null), new ProgressMonitor(), parsers);
    }

    static void assertLog4jEntries(List<LogEntry> entries) {
        assertEquals(4, entries.size());
        LogEntry first = entries.get(0);
        // Entry ids start at 1.
        assertEquals(1, first.getId());
        assertEquals("2024-01-31 10:15:30,123", first.getDate());
        assertEquals("INFO", first.getLevel());
        assertNotNull(first.getLevelObject());
        assertEquals("main", first.getThread());
        assertEquals("com.example.App", first.getEmitter());
        assertEquals("Application started", first.getMessage());
        // The two lines without a date are appended to the error entry's message, joined by
        // newlines and with no trailing newline.
        assertEquals("Job failed\njava.lang.IllegalStateException: no input\n\tat com.example.Job.run(Job.java:42)",
            entries.get(2).getMessage());
        assertEquals("Shutting down: caf\u00e9 cr\u00e8me", entries.get(3).getMessage());
    }

    @Test
    void log4jPatternFileOpensWithTheMatchingParser() throws Exception {
        Path file = write("app.log", LOG4J_LINES.getBytes(StandardCharsets.UTF_8));
        LogFileLoader loader = new LogFileLoader();
        List<LogEntry> entries = load(loader, file.toString(), NO_MATCH, LOG4J);

        // Every built-in manager passed the registry's checks, and the path went to the local one
        assertEquals(ManagerRegistry.builtinManagerNames.length, ManagerRegistry.getInstance().getManagers().size());
        // The plain path was handled by the local manager.
        assertInstanceOf(LocalFileManager.class, loader.getManager());
        // The regex parser registered first matched nothing, so the Log4j one was picked.
        assertInstanceOf(Log4jPatternLogFileParser.class, loader.getParser());
        assertLog4jEntries(entries);
        // The absolute date is expected to equal the text parsed with a format shaped like the %d
        // output, in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").parse("2024-01-31 10:15:30,123"),
            loader.getParser().getAbsoluteEntryDate(entries.get(0)));
    }

    @Test
    void regexFileOpensFromItsFileUrl() throws Exception {
        Path file = write("regex.log", ("10:15:30.123 INFO  [main] (com.example.App) Started\n"
            + "10:15:31.000 ERROR [pool-2] (com.example.Db) Lost connection\n"
            + "  retrying in 5 s\n").getBytes(StandardCharsets.UTF_8));
        RegisteredParser regex = parser(new RegexParserDescriptor("(?<date>\\d\\d:\\d\\d:\\d\\d\\.\\d{3}) (?<level>[A-Z]+) +"
            + "\\[(?<thread>[^\\]]*)\\] \\((?<emitter>[^)]*)\\) (?<message>.*)", null));
        LogFileLoader loader = new LogFileLoader();
        List<LogEntry> entries = load(loader, "file://" + file, LOG4J, regex);

        assertInstanceOf(RegexLogFileParser.class, loader.getParser());
        assertEquals(2, entries.size());
        LogEntry second = entries.get(1);
        assertEquals("10:15:31.000", second.getDate());
        assertEquals("ERROR", second.getLevel());
        assertEquals("pool-2", second.getThread());
        assertEquals("com.example.Db", second.getEmitter());
        // The indented line without a time joins the second entry's message.
        assertEquals("Lost connection\n  retrying in 5 s", second.getMessage());
    }

    @Test
    void sampleParserFormatLoadsThroughTheParserClassLoader() throws Exception {
        Path file = write("sample.log", ("2024-01-31 12:00:00.123 | INFO  | main   | com.example.App | Started\n"
            + "2024-01-31 12:00:01.456 | ERROR | worker | com.example.Job | Job failed\n"
            + "java.lang.IllegalStateException: no input\n").getBytes(StandardCharsets.UTF_8));
        LogFileLoader loader = new LogFileLoader();
        // The parser is named by class name in a ClassParserDescriptor and is loaded by name
        // rather than given as an object.
        List<LogEntry> entries = load(loader, file.toString(), LOG4J,
            parser(new ClassParserDescriptor(SampleParser.class.getName(), Locale.US)));

        assertInstanceOf(SampleParser.class, loader.getParser());
        assertEquals(2, entries.size());
        assertEquals("worker", entries.get(1).getThread());
        assertEquals("com.example.Job", entries.get(1).getEmitter());
        assertEquals("Job failed\njava.lang.IllegalStateException: no input", entries.get(1).getMessage());
        assertNotNull(loader.getParser().getAbsoluteEntryDate(entries.get(0)));
    }

    @Test
    void gzipFileIsUncompressedWhenTheOptionIsOn() throws Exception {
        Path file = dir.resolve("app.log.gz");
        // The closed stream finishes the gzip trailer before the file is read.
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
            out.write(LOG4J_LINES.getBytes(StandardCharsets.UTF_8));
        }
        // A global option: the loader unpacks the file only while it is on.
        AppConfig.uncompressFiles = true;
        assertLog4jEntries(load(new LogFileLoader(), file.toString(), LOG4J));
    }

    @Test
    void emptyFileOpensWithoutEntries() throws Exception {
        Path file = write("empty.log", new byte[0]);
        LogFileLoader loader = new LogFileLoader();
        assertTrue(load(loader, file.toString(), LOG4J).isEmpty());
        // With no line to match, no parser is chosen, and the file is not shown as raw text
        // either.
        assertNull(loader.getParser());
        assertTrue(!loader.isRawText());
    }

    @Test
    void detectionReadsUtf16WithBomUtf8AndLatin1() throws Exception {
        // The same settings object is used for all three files; detection writes the charset it
        // found back into it.
        EncodingSettings detect = encoding(EncodingMode.AUTO_DETECT, null, ReadLimit.FIRST_1_MB);
        Path utf16 = write("utf16.log", ("\uFEFF" + LOG4J_LINES).getBytes(StandardCharsets.UTF_16LE));
        assertLog4jEntries(load(new LogFileLoader(), utf16.toString(), detect, new ProgressMonitor(), LOG4J));
        // The byte order mark selected UTF-16LE, and its name was stored in specificName.
        assertEquals("UTF-16LE", detect.specificName);

        Path utf8 = write("utf8.log", LOG4J_LINES.getBytes(StandardCharsets.UTF_8));
        assertLog4jEntries(load(new LogFileLoader(), utf8.toString(), detect, new ProgressMonitor(), LOG4J));

        String latin1Line = "2024-01-31 10:15:34,000 [main] INFO  com.example.App - Caf\u00e9 cr\u00e8me, d\u00e9j\u00e0 l\u00e0, "
            + "\u00e9t\u00e9 \u00e0 la fran\u00e7aise\n";
        // Five Latin-1 lines with many accented bytes, which are not valid UTF-8.
        Path latin1 = write("latin1.log", latin1Line.repeat(5).getBytes(StandardCharsets.ISO_8859_1));
        List<LogEntry> entries = load(new LogFileLoader(), latin1.toString(), detect, new ProgressMonitor(), LOG4J);
        // The fifth entry has its accents decoded correctly.
        assertEquals("Caf\u00e9 cr\u00e8me, d\u00e9j\u00e0 l\u00e0, \u00e9t\u00e9 \u00e0 la fran\u00e7aise", entries.get(4).getMessage());
    }

    @Test
    void readLimitsBoundTheBytesDetectionLooksAt() throws Exception {
        // 1,000,100 bytes of ASCII, then accented Latin-1 text
        byte[] ascii = "abcdefghi\n".repeat(100010).getBytes(StandardCharsets.US_ASCII);
        // The accented bytes only start at offset 1,000,100, after the ASCII block.
        byte[] accents = "Caf\u00e9 cr\u00e8me, d\u00e9j\u00e0 l\u00e0, \u00e9t\u00e9 \u00e0 la fran\u00e7aise\n".repeat(5)
            .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes = Arrays.copyOf(ascii, ascii.length + accents.length);
        System.arraycopy(accents, 0, bytes, ascii.length, accents.length);
        // The manager is opened once, and detectEncoding reads from it again for each limit.
        LogFileManager manager = ManagerRegistry.getInstance().openManager(write("big.log", bytes).toString());

        // The fallback expected when the bytes read hold only ASCII.
        String defaultName = ExceptionFormatter.defaultCharset().name();
        Charset latin = Charset.forName("windows-1252");
        // BOM_ONLY and FIRST_1_MB see only ASCII, so the test expects the 1 MB limit to stop
        // before offset 1,000,100, and both give the default charset.
        assertEquals(defaultName, LogFileUtils.detectEncoding(manager, encoding(EncodingMode.AUTO_DETECT, null, ReadLimit.BOM_ONLY)));
        assertEquals(defaultName, LogFileUtils.detectEncoding(manager, encoding(EncodingMode.AUTO_DETECT, null, ReadLimit.FIRST_1_MB)));
        // The 10 MB limit and the whole file reach the Latin-1 bytes, so windows-1252 is detected.
        assertEquals(latin.name(), LogFileUtils.detectEncoding(manager, encoding(EncodingMode.AUTO_DETECT, null, ReadLimit.FIRST_10_MB)));
        assertEquals(latin.name(), LogFileUtils.detectEncoding(manager, encoding(EncodingMode.AUTO_DETECT, null, ReadLimit.FULL_FILE)));
    }

    /** A monitor holding the loading at its first progress until the test has cancelled it. */
    static final class HoldingMonitor extends ProgressMonitor {
        /**
         * Released by the loading thread when it first reports progress.
         */
        final CountDownLatch reached = new CountDownLatch(1);
        /**
         * Released by the test thread once it has cancelled the load or allowed a partial load.
         */
        final CountDownLatch cancelled = new CountDownLatch(1);

        @Override
        public void setProgress(int percentage) {
            // Only the first call blocks; after that the count is zero and later progress calls
            // return at once.
            if (reached.getCount() > 0) {
                reached.countDown();
                try {
                    cancelled.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so that the loading code can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Loads a big file in another thread, cancels it at its first progress, returns the result. */
    static Object loadCancelled(boolean keepPartialLoad) throws Exception {
        // 20,000 copies of the four entries, 80,000 in all, so the load is still running when the
        // first progress report blocks it.
        Path file = write("long.log", LOG4J_LINES.repeat(20000).getBytes(StandardCharsets.UTF_8));
        LogFileLoader loader = new LogFileLoader();
        HoldingMonitor monitor = new HoldingMonitor();
        // Holds either the returned entry list or the exception thrown, for the test thread to
        // read after join.
        AtomicReference<Object> result = new AtomicReference<Object>();
        Thread thread = new Thread(() -> {
            try {
                result.set(load(loader, file.toString(), encoding(EncodingMode.DEFAULT_ENCODING, null, null), monitor, LOG4J));
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        // Waits until the loader is blocked inside setProgress, so the cancel comes in the middle
        // of the load.
        monitor.reached.await();
        if (keepPartialLoad) {
            loader.allowPartialLoad();
        } else {
            loader.cancelLoad();
        }
        // Lets the loader continue, and it then sees the cancel request.
        monitor.cancelled.countDown();
        // After join, the value written in the other thread can be read.
        thread.join();
        return result.get();
    }

    @Test
    void cancelledLoadStopsAndPartialLoadKeepsTheEntriesRead() throws Exception {
        // A plain cancel ends the load with LoadAbortedException instead of returning entries.
        assertInstanceOf(LoadAbortedException.class, loadCancelled(false));
        List<?> partial = (List<?>) loadCancelled(true);
        // A partial load returns the entries parsed before the first progress report: at least one
        // and fewer than 20 of the 80,000.
        assertTrue(partial.size() > 0 && partial.size() < 20);
    }

    @Test
    void fileOpenerReadsLinesAtTheirByteOffsets() throws Exception {
        // CRLF line ends, so byte offsets differ from those of the plain LOG4J_LINES text.
        String crlf = LOG4J_LINES.replace("\n", "\r\n");
        Path file = write("refresh.log", crlf.getBytes(StandardCharsets.UTF_8));
        AppConfig.registeredParsers = Arrays.asList(NO_MATCH, LOG4J);
        LogFileManager manager = ManagerRegistry.getInstance().openManager(file.toString());
        // The encoding is set on the manager directly, because this path does not go through
        // LogFileLoader.load.
        manager.setEncoding("UTF-8");
        // Reads from offset 0 up to the current file size.
        FileOpener opener = new FileOpener(new LogFileTab("refresh", TabType.TYPE_FILE), manager, 0L,
            Files.size(file), new ProgressMonitor());

        LogFileParser parser = opener.openFile();
        assertInstanceOf(Log4jPatternLogFileParser.class, parser);
        // After opening, the manager's offset is at the end of the file.
        assertEquals(Files.size(file), manager.getCurrentOffset());
        // Must be called before the entries are read, since it completes the last entry, which
        // here is the one with accents.
        parser.endParsing(true);
        assertLog4jEntries(opener.getEntries());

        // The offset of the line after the first one (with its CRLF) reads that line
        int second = crlf.indexOf("\r\n") + 2;
        AutoRefreshLineInfo line = manager.readLineAtOffset(second);
        // The line text comes without its CRLF.
        assertEquals(LOG4J_LINES.split("\n")[1], line.lineText);
        // After the read, the offset is the end of the second line including its CRLF.
        assertEquals(crlf.substring(0, crlf.indexOf("\r\n", second) + 2).getBytes(StandardCharsets.UTF_8).length,
            manager.getCurrentOffset());
    }
}
