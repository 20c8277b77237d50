package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;

import java.util.List;

/**
 * Manager of a file on an SMB (Windows) share.
 */
public class SMBFileManager extends LogFileManager implements BrowsableManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL: domain and login, host, share name and path. */
    private static LogURL templateLogURL = null;

    @Override
    public String getName() {
        return "SMB file manager";
    }

    @Override
    public String getProtocolName() {
        return "smb";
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
        return "smb://{Domain\\Login}@{Host}/{ShareName}/{File}";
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
     * Builds the SMB template URL (domain and login, host, share name) with the given path
     * parameter ("File", or "Directory" for the SMB directory manager).
     */
    static LogURL buildTemplateURL(LogURLParameter fileParameter) {
        LogURL logURL = new LogURL();
        LogURLParameter login = new LogURLParameter("Domain\\Login", LogURLParameterType.LOGIN);
        login.setTooltip("The login, after its domain and a backslash if it has one (e.g. CORP\\jdoe)");
        logURL.addParameter(login);
        logURL.addParameter(new LogURLParameter("Host", LogURLParameterType.HOST));
        logURL.addParameter(new LogURLParameter("ShareName", LogURLParameterType.STRING));
        logURL.addParameter(fileParameter);
        return logURL;
    }
}
