package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.LogLevel;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.business.ParsedEntry;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base of every parser: a parser is fed the lines of a log one by one (parseLine, with
 * null after the last line) and adds the entries it recognizes to its entry list. A parser whose
 * entries span several lines keeps the entry being read as its pending entry (setPendingEntry),
 * appends the lines that start no entry to its message, and adds it when the next entry starts or
 * at the null line (addPendingEntry). The built-in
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

    /** The entry being read, which the next lines may still continue (multi-line message). */
    private ParsedEntry pendingEntry = null;

    /**
     * Parses one line of the log.
     * @param line the line, or null after the last line
     */
    public abstract void parseLine(String line) throws Exception;

    /**
     * Adds an entry to the entry list, numbered with the next entry number.
     */
    public void addEntry(ParsedEntry entry) throws Exception {
        LogEntry logEntry;
        if (entry instanceof LogEntry) {
            logEntry = (LogEntry) entry;
        } else {
            // Parsers written against the API give plain parsed entries: copy their fields.
            logEntry = new LogEntry();
            logEntry.setDate(entry.getDate());
            logEntry.setLevel(entry.getLevel());
            logEntry.setThread(entry.getThread());
            logEntry.setEmitter(entry.getEmitter());
            logEntry.setMessage(entry.getMessage());
            logEntry.setUserDefinedFields(entry.getUserDefinedFields());
        }
        logEntry.setId(this.nextEntryNumber++);
        logEntry.setLevelObject(findLevel(logEntry.getLevel()));
        this.entries.add(logEntry);
    }

    /**
     * Ends the parsing session: the entry still pending is added.
     * @param incremental true when only new lines were parsed (auto-refresh)
     */
    public void endParsing(boolean incremental) throws Exception {
        addPendingEntry();
        this.idle = true;
        if (!incremental) {
            this.detectingFormat = false;
        }
    }

    /**
     * Clears what was parsed so far, so that the parser can be tried again or dropped.
     */
    public void reset() {
        this.pendingEntry = null;
        if (this.entries != null) {
            this.entries.clear();
        }
        this.nextEntryNumber = 1;
        this.detectingFormat = true;
        this.idle = true;
    }

    /**
     * @return the absolute date of the given entry, or null if this format has no absolute dates
     */
    public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
        return null;
    }

    /**
     * @return the description of this parser shown to the user
     */
    public String getDescriptionForUser() {
        return (this.name != null) ? this.name : getClass().getSimpleName();
    }

    /**
     * @return the number of the last line parsed
     */
    public int getLastParsedLineNumber() {
        return (this.loader != null) ? this.loader.getLineNumber() : 0;
    }

    /**
     * @return true if this parser is kept even when it found no entry in the first lines
     */
    public boolean isLenient() {
        return false;
    }

    /**
     * @return true if the entries of this format have an emitter field
     */
    public boolean isEmitterFieldProvided() {
        return true;
    }

    /**
     * @return the level of the given name; an entry without level gets the no-level, and an unknown
     *         name is asked to the user (add it, switch parser, or abort)
     */
    private LogLevel findLevel(String levelName) throws Exception {
        if (levelName == null || levelName.length() == 0) {
            LogLevels.ensureNoLevel();
            return LogLevels.getNoLevel();
        }
        LogLevel level = LogLevels.getLevel(levelName);
        if (level == null) {
            level = LogFileUtils.promptUnknownLogLevel(levelName, this, this.description);
        }
        if (level == null) {
            // The question was closed without an answer: the entry keeps its text but no level
            LogLevels.ensureNoLevel();
            level = LogLevels.getNoLevel();
        }
        return level;
    }

    /**
     * @return the entry being read, which the next lines may still continue, or null
     */
    protected ParsedEntry getPendingEntry() {
        return this.pendingEntry;
    }

    /**
     * Starts a new entry: the entry being read until now is added.
     */
    protected void setPendingEntry(ParsedEntry entry) throws Exception {
        addPendingEntry();
        this.pendingEntry = entry;
    }

    /**
     * Adds the entry being read, if any (at the end of the lines, or when the next entry starts).
     */
    protected void addPendingEntry() throws Exception {
        if (this.pendingEntry != null) {
            ParsedEntry entry = this.pendingEntry;
            this.pendingEntry = null;
            addEntry(entry);
        }
    }

    /**
     * Appends a line that does not start an entry to the message of the entry being read.
     * @return false if no entry is being read (the line belongs to no entry)
     */
    protected boolean appendToPendingMessage(String line) {
        if (this.pendingEntry == null) {
            return false;
        }
        String message = this.pendingEntry.getMessage();
        this.pendingEntry.setMessage((message == null) ? line : message + "\n" + line);
        return true;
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
