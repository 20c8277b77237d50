package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogStreamManager;

/**
 * Manager receiving log entries live from a socket: raw text lines, or serialized log4j 1,
 * log4j 2 and logback events (see LogEventDeserializer).
 */
public class SocketManager extends LogStreamManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL: the port listened on (4560 by default, the socket appenders' port), TCP or UDP, SSL. */
    private static LogURL templateLogURL = null;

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
        if (templateLogURL == null) {
            templateLogURL = new LogURL();
            LogURLParameter port = new LogURLParameter("Port", LogURLParameterType.INTEGER, 4560);
            port.setTooltip("The port this manager listens on, which the socket appenders send to");
            templateLogURL.addParameter(port);
            templateLogURL.addParameter(new LogURLParameter("Protocol", LogURLParameterType.ENUM, "TCP", false,
                    new Object[] {"TCP", "UDP"}));
            templateLogURL.addParameter(new LogURLParameter("SSL", LogURLParameterType.BOOLEAN, false, true));
        }
        return templateLogURL;
    }

    @Override
    public String getURLPattern() {
        return "socket://{Port}[?p={Protocol}][?ssl={SSL}]";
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
