package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;

import java.util.List;

/**
 * Manager of a file on an FTP server.
 */
public class FTPFileManager extends LogFileManager implements BrowsableManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL: login, host, port (21 by default) and path. */
    private static LogURL templateLogURL = null;

    @Override
    public String getName() {
        return "FTP file manager";
    }

    @Override
    public String getProtocolName() {
        return "ftp";
    }

    @Override
    public LogURL getTemplateLogURL() {
        if (templateLogURL == null) {
            templateLogURL = buildTemplateURL(new LogURLParameter("File", LogURLParameterType.FILEPATH));
        }
        return templateLogURL;
    }

    @Override
    public String getURLPattern() {
        return getProtocolName() + "://{Login}@{Host}[:{Port}]/{File}";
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

    @Override
    public void preload() throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public boolean supportsPreloading() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public List<RemoteFileEntry> listDirectory(String path) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Builds the FTP template URL (login, host, port 21 by default) with the given path parameter
     * ("File", or "Directory" for the FTP directory manager).
     */
    static LogURL buildTemplateURL(LogURLParameter pathParameter) {
        LogURL logURL = new LogURL();
        logURL.addParameter(new LogURLParameter("Login", LogURLParameterType.LOGIN));
        logURL.addParameter(new LogURLParameter("Host", LogURLParameterType.HOST));
        logURL.addParameter(new LogURLParameter("Port", LogURLParameterType.INTEGER, 21, true));
        logURL.addParameter(pathParameter);
        return logURL;
    }
}
