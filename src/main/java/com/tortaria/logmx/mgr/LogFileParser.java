package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ParsedEntry;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base of every parser: a parser is fed the lines of a log one by one (parseLine, with
 * null after the last line) and adds the entries it recognizes to its entry list. The built-in
 * parsers, the descriptor parsers (Log4j pattern, Simple, Regex) and the user Java-class parsers
 * all extend it.
 */
public abstract class LogFileParser {

    /** Name of the parser (from its descriptor). */
    private String name = null;

    /** Pattern of the parser (from its descriptor), if it uses one. */
    private String pattern = null;

    /** Locale used to read dates and numbers. */
    private Locale locale = null;

    /** Description of what is parsed: the URL of the file being read. */
    private String description = null;

    /** The list receiving the parsed entries. */
    private List<LogEntry> entries = null;

    /** Number given to the next entry added. */
    private int nextEntryNumber = 1;

    /** Source index given to the parsed entries. */
    private int sourceIndex = 1;

    /** The loader reading the file, if any. */
    private LogFileLoader loader = null;

    /** The manager the lines come from. */
    private LogFileManager manager = null;

    /** True while the parser is only tried on the first lines to detect the format. */
    private boolean detectingFormat = true;

    /** True when no parsing session is running. */
    private boolean idle = true;

    /**
     * Parses one line of the log.
     * @param line the line, or null after the last line
     */
    public abstract void parseLine(String line) throws Exception;

    /**
     * Adds an entry to the entry list, numbered with the next entry number.
     */
    public void addEntry(ParsedEntry entry) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Ends the parsing session: the entry still pending is added.
     * @param incremental true when only new lines were parsed (auto-refresh)
     */
    public void endParsing(boolean incremental) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Clears what was parsed so far, so that the parser can be tried again or dropped.
     */
    public void reset() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the absolute date of the given entry, or null if this format has no absolute dates
     */
    public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the description of this parser shown to the user
     */
    public String getDescriptionForUser() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the number of the last line parsed
     */
    public int getLastParsedLineNumber() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return true if this parser is kept even when it found no entry in the first lines
     */
    public boolean isLenient() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return true if the entries of this format have an emitter field
     */
    public boolean isEmitterFieldProvided() {
        throw new UnsupportedOperationException("unwritten");
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<LogEntry> getEntries() {
        return this.entries;
    }

    public void setEntryList(List<LogEntry> entries) {
        this.entries = entries;
    }

    public int getNextEntryNumber() {
        return this.nextEntryNumber;
    }

    public void setNextEntryNumber(int nextEntryNumber) {
        this.nextEntryNumber = nextEntryNumber;
    }

    public int getSourceIndex() {
        return this.sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public LogFileLoader getLoader() {
        return this.loader;
    }

    public void setLoader(LogFileLoader loader) {
        this.loader = loader;
    }

    public LogFileManager getManager() {
        return this.manager;
    }

    public void setManager(LogFileManager manager) {
        this.manager = manager;
    }

    public boolean isDetectingFormat() {
        return this.detectingFormat;
    }

    public void setDetectingFormat(boolean detectingFormat) {
        this.detectingFormat = detectingFormat;
    }

    public boolean isIdle() {
        return this.idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }
}
