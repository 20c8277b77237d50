package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.ParserRegistry;

import java.util.List;

/**
 * Manager of a merge tab ("merge://" URL): the entries of several files, each opened with its own
 * manager and parser (a fragment), merged into one tab.
 */
public class MergeManager extends ParserRegistry {

    /** URL given to init. */
    private String currentURL = null;

    /**
     * Returns the file names (URLs) listed in a merge URL, given without its "merge://" prefix.
     */
    public static List<String> parseFileNames(String mergeString) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String getName() {
        return "Merge manager";
    }

    @Override
    public String getProtocolName() {
        return "merge";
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
