package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.LogEntriesInfoProvider;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.ParserRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ErrorContext;
import unnamed.Fragment;
import unnamed.MonitoredFile;

/**
 * Manager of a "Search result" tab: the entries found by a text search in another tab. When the
 * searched tab was a merge, the result keeps copies of its fragments. It extracts the entries
 * itself: those its tab holds when it is loaded (the found entries, set before the first load),
 * given as they are, with their IDs; the parser of the searched tab still dates them.
 */
public class SearchResultManager extends ParserRegistry {

    /** URL of the result tab, built by init. */
    private String currentURL = null;

    /** When the search ran, in ms. */
    private long searchTime = 0L;

    /** The entries to give, and the position of the next one. */
    private List<LogEntry> found = new ArrayList<LogEntry>();

    private int next = 0;

    /** The provider receiving the entries, created on first use. */
    private ResultProvider provider = null;

    /**
     * Initializes the manager for the search of the given text, in the given scope, in the file of
     * the given URL, and builds the URL of the result tab.
     */
    public void init(String sourceURL, String searchText, String searchScope) {
        this.currentURL = sourceURL + " (\"" + searchText + "\" in " + searchScope + ")";
        this.searchTime = System.currentTimeMillis();
    }

    /**
     * Adds a fragment (one file of a merged source) to this result.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public String getName() {
        return "Search result manager";
    }

    @Override
    public String getProtocolName() {
        return "search";
    }

    /** No parameter: a search result is not opened from a URL. */
    @Override
    public LogURL getTemplateLogURL() {
        return new LogURL();
    }

    @Override
    public String getURLPattern() {
        return "search://";
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        throw new Exception("A search result is made by a text search, it cannot be opened from \"" + url + "\"");
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public boolean supportLogEntriesExtraction() {
        return true;
    }

    /**
     * The provider takes the parser of its tab as it is before the first load (the parser of the
     * searched tab) to date the entries.
     */
    @Override
    public LogEntriesInfoProvider getLogEntriesInfoProvider() {
        if (this.provider == null) {
            MonitoredFile tab = findTab();
            this.provider = new ResultProvider((tab == null) ? null : tab.getParser());
        }
        return this.provider;
    }

    /**
     * Takes the entries its tab holds now.
     */
    @Override
    public LogFileInfo prepareForReading() throws Exception {
        MonitoredFile tab = findTab();
        this.found = (tab == null) ? new ArrayList<LogEntry>() : new ArrayList<LogEntry>(tab.getEntries());
        this.next = 0;
        return getCurrentFileInfo();
    }

    @Override
    public ParsedEntry readEntry() throws Exception {
        return (this.next < this.found.size()) ? this.found.get(this.next++) : null;
    }

    /** A search result has entries, not lines. */
    @Override
    public String readLine() throws Exception {
        return null;
    }

    @Override
    public void releaseResources(boolean reuseManager) {
        this.found = new ArrayList<LogEntry>();
        this.next = 0;
    }

    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        return this.searchTime;
    }

    /** The number of entries found. */
    @Override
    public long getCurrentFileSize() throws Exception {
        return this.found.size();
    }

    /**
     * @return the open tab of this manager, or null
     */
    private MonitoredFile findTab() {
        for (MonitoredFile file : new ArrayList<MonitoredFile>(ErrorContext.getInstance().getFiles())) {
            if (file.getManager() == this) {
                return file;
            }
        }
        return null;
    }

    /**
     * Receives the entries found as they are; the parser of the searched tab dates them.
     */
    private static final class ResultProvider extends LogEntriesInfoProvider {

        /** The parser of the searched tab, or null. */
        private final LogFileParser sourceParser;

        ResultProvider(LogFileParser sourceParser) {
            this.sourceParser = sourceParser;
        }

        /** Lines are never given to this provider. */
        @Override
        public void parseLine(String line) throws Exception {
        }

        @Override
        public void addEntry(ParsedEntry entry) throws Exception {
            getEntries().add((LogEntry) entry);
        }

        @Override
        public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
            return (this.sourceParser == null) ? null : this.sourceParser.getAbsoluteEntryDate(entry);
        }

        @Override
        public String getDescriptionForUser() {
            return "Search result" + ((this.sourceParser == null) ? "" : " of " + this.sourceParser.getDescriptionForUser());
        }
    }
}
