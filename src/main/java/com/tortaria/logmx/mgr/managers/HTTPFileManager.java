package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;

/**
 * Manager of a file read from an HTTP server.
 */
public class HTTPFileManager extends LogFileManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL: optional login, host, port (the protocol's by default) and path. */
    private LogURL templateLogURL = null;

    @Override
    public String getName() {
        return "HTTP file manager";
    }

    @Override
    public String getProtocolName() {
        return "http";
    }

    @Override
    public LogURL getTemplateLogURL() {
        if (templateLogURL == null) {
            templateLogURL = new LogURL();
            LogURLParameter login = new LogURLParameter("Login", LogURLParameterType.LOGIN, "", true);
            login.setTooltip("Only for a server asking for a login (basic authentication)");
            templateLogURL.addParameter(login);
            templateLogURL.addParameter(new LogURLParameter("Host", LogURLParameterType.HOST));
            templateLogURL.addParameter(new LogURLParameter("Port", LogURLParameterType.INTEGER,
                    "https".equals(getProtocolName()) ? 443 : 80, true));
            templateLogURL.addParameter(new LogURLParameter("File", LogURLParameterType.FILEPATH));
        }
        return templateLogURL;
    }

    @Override
    public String getURLPattern() {
        return getProtocolName() + "://[{Login}@]{Host}[:{Port}]/{File}";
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
