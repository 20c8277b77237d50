package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogStreamManager;

/**
 * Manager receiving log entries live from a socket: raw text lines, or serialized log4j 1,
 * log4j 2 and logback events (see LogEventDeserializer).
 */
public class SocketManager extends LogStreamManager {

    /** URL given to init. */
    private String currentURL = null;

    @Override
    public String getName() {
        return "Socket manager";
    }

    @Override
    public String getProtocolName() {
        return "socket";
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
    public String getCurrentURL() {
        return currentURL;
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
