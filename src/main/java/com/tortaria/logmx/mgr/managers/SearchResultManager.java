package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.ParserRegistry;

import unnamed.Fragment;

/**
 * Manager of a "Search result" tab: the entries found by a text search in another tab. When the
 * searched tab was a merge, the result keeps copies of its fragments.
 */
public class SearchResultManager extends ParserRegistry {

    /** URL of the result tab, built by init. */
    private String currentURL = null;

    /**
     * Initializes the manager for the search of the given text, in the given scope, in the file of
     * the given URL, and builds the URL of the result tab.
     */
    public void init(String sourceURL, String searchText, String searchScope) {
        throw new UnsupportedOperationException("unwritten");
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
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public LogURL getTemplateLogURL() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String getURLPattern() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public LogFileInfo prepareForReading() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String readLine() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public void releaseResources(boolean reuseManager) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public long getCurrentFileSize() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
