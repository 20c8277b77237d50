package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import unnamed.Credentials;
import unnamed.PasswordConverter;
import unnamed.ProxySettings;

/**
 * Manager of a file read from an HTTP server.
 */
public class HTTPFileManager extends StreamFileManager {

    /** HTTP status of a range that starts past the end of the file. */
    private static final int RANGE_NOT_SATISFIABLE = 416;

    /** URL given to init. */
    private String currentURL = null;

    /** URL parameters: login (optional), host and path of the file. */
    private String login = null;
    private String host = null;
    private String filePath = null;

    /** The URL of the file, without the login. */
    private URL fileURL = null;

    /** The basic authorization header of the login, once its password is known. */
    private String authorization = null;

    /** The credentials asked for the login, kept until the server accepts them. */
    private Credentials credentials = null;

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
        this.login = (String) logURL.getParameter("Login").getValue();
        this.host = (String) logURL.getParameter("Host").getValue();
        Object port = logURL.getParameter("Port").getValue();
        this.filePath = (String) logURL.getParameter("File").getValue();
        this.fileURL = new URL(getProtocolName(), this.host, (port == null) ? -1 : ((Integer) port).intValue(),
                "/" + this.filePath);
        this.currentURL = url;
    }

    /**
     * @return the value of a basic authorization header
     */
    private static String basicAuthorization(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends a request on the file: with the login when the URL has one (basic authentication),
     * through the proxy of the proxy settings (the JVM's proxy properties) with its login, and
     * from the given offset when it is past 0 (a range request).
     * @return the connection, whose response is a success or "range not satisfiable"
     */
    private HttpURLConnection request(String method, long startOffset) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) this.fileURL.openConnection();
        connection.setConnectTimeout(AppConfig.cxTimeout * 1000);
        connection.setRequestMethod(method);
        if (this.login != null && this.login.length() > 0) {
            if (this.authorization == null) {
                this.credentials = getCredentials(this.host, this.login);
                this.authorization = basicAuthorization(this.login, getPassword(this.credentials));
            }
            connection.setRequestProperty("Authorization", this.authorization);
        }
        ProxySettings proxy = AppConfig.proxySettings;
        if (proxy != null && proxy.useProxy() && proxy.useLogin()) {
            connection.setRequestProperty("Proxy-Authorization", basicAuthorization(proxy.getLogin(),
                    new String(PasswordConverter.decode(proxy.getPasswd()))));
        }
        if (startOffset > 0) {
            connection.setRequestProperty("Range", "bytes=" + startOffset + "-");
        }
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Asked again on the next request
            this.authorization = null;
            throw new Exception("Invalid login/password to read \"" + this.fileURL + "\" (HTTP " + code + " "
                    + connection.getResponseMessage() + ").\n\nRetype your password or change it in the Network options dialog (Options > Managers).");
        }
        if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE) {
            throw new FileNotFoundException("File not found: " + this.fileURL + " (HTTP " + code + " "
                    + connection.getResponseMessage() + ")");
        }
        if (code >= 400 && code != RANGE_NOT_SATISFIABLE) {
            throw new IOException("Unable to read \"" + this.fileURL + "\": HTTP " + code + " "
                    + connection.getResponseMessage());
        }
        rememberPassword(this.credentials);
        this.credentials = null;
        return connection;
    }

    @Override
    public LogFileInfo prepareForReading() throws Exception {
        return getCurrentFileInfo();
    }

    /**
     * A server that doesn't serve ranges sends the whole file, whose first bytes are skipped;
     * nothing is past the end of the file.
     */
    @Override
    protected InputStream openStreamAt(long startOffset) throws Exception {
        HttpURLConnection connection = request("GET", startOffset);
        if (connection.getResponseCode() == RANGE_NOT_SATISFIABLE) {
            connection.disconnect();
            return InputStream.nullInputStream();
        }
        InputStream in = connection.getInputStream();
        if (startOffset > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            in.skipNBytes(startOffset);
        }
        return in;
    }

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    /**
     * Size and date of one HEAD request: its content length (-1 when not told) and last
     * modification date (0 when not told).
     */
    @Override
    public LogFileInfo getCurrentFileInfo() throws Exception {
        HttpURLConnection connection = request("HEAD", 0L);
        LogFileInfo info = new LogFileInfo();
        info.setFileSize(connection.getContentLengthLong());
        info.setFileDate(connection.getLastModified());
        connection.disconnect();
        return info;
    }

    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        return getCurrentFileInfo().getFileDate();
    }

    @Override
    public long getCurrentFileSize() throws Exception {
        return getCurrentFileInfo().getFileSize();
    }
}
