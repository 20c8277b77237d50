package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;

import unnamed.Credentials;
import unnamed.PasswordConverter;
import unnamed.ProxySettings;
import unnamed.ProxySettingsProvider;

/**
 * Manager of a file on an FTP server.
 */
public class FTPFileManager extends StreamFileManager implements BrowsableManager {

    /** URL given to init. */
    private String currentURL = null;

    /** URL parameters: login, host, port and path of the file. */
    private String login = null;
    private String host = null;
    private int port = 21;
    private String filePath = null;

    /** The connection, logged in; null while not connected. */
    private FTPClient client = null;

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
        this.login = (String) logURL.getParameter("Login").getValue();
        this.host = (String) logURL.getParameter("Host").getValue();
        Object portValue = logURL.getParameter("Port").getValue();
        this.port = (portValue == null) ? 21 : ((Integer) portValue).intValue();
        this.filePath = (String) logURL.getParameter("File").getValue();
        this.currentURL = url;
    }

    /**
     * @return a new client of this manager's protocol; through the HTTP proxy of the proxy
     *         settings when one is used for this host
     */
    protected FTPClient createClient() {
        ProxySettings proxy = AppConfig.proxySettings.useProxy()
                ? ProxySettingsProvider.getProxySettings(this.host, getProtocolName(), true, true) : null;
        if (proxy == null) {
            return new FTPClient();
        }
        return proxy.useLogin() ? new FTPHTTPClient(proxy.getHost(), proxy.getPort(), proxy.getLogin(),
                new String(PasswordConverter.decode(proxy.getPasswd()))) : new FTPHTTPClient(proxy.getHost(), proxy.getPort());
    }

    /**
     * Called once logged in, before any transfer (FTPS protects the data connections here).
     */
    protected void loggedIn(FTPClient ftp) throws IOException {
        // Plain FTP has nothing to set
    }

    /**
     * @return the client, connected and logged in (connecting again after a lost connection)
     */
    private synchronized FTPClient connect() throws Exception {
        if (this.client != null && this.client.isConnected()) {
            return this.client;
        }
        FTPClient ftp = createClient();
        ftp.setConnectTimeout(AppConfig.cxTimeout * 1000);
        try {
            ftp.connect(this.host, this.port);
        } catch (IOException e) {
            throw new Exception("Unable to contact FTP host \"" + this.host + "\" on port " + this.port + ":\n"
                    + e.getMessage(), e);
        }
        Credentials credentials = getCredentials(this.host, this.login);
        if (!ftp.login(this.login, getPassword(credentials))) {
            String reply = ftp.getReplyString();
            ftp.disconnect();
            throw new Exception("Invalid login/password to connect to FTP host \"" + this.host + "\" as \""
                    + this.login + "\" (" + reply.trim() + ").\n\nRetype your password or change it in the Network options dialog (Options > Managers).");
        }
        rememberPassword(credentials);
        loggedIn(ftp);
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        this.client = ftp;
        return ftp;
    }

    @Override
    public LogFileInfo prepareForReading() throws Exception {
        connect();
        return getCurrentFileInfo();
    }

    /**
     * Retrieves the file from the offset (REST); the end of the stream or its closing ends the
     * transfer. At the end of the stream, a transfer the host refused (as vsftpd's "522 SSL
     * connection failed") fails the read with the host's reply; closed before its end, the
     * transfer is cut short and its reply is not an error.
     */
    @Override
    protected InputStream openStreamAt(long startOffset) throws Exception {
        final FTPClient ftp = connect();
        ftp.setRestartOffset(startOffset);
        InputStream in = ftp.retrieveFileStream(this.filePath);
        if (in == null) {
            throw new FileNotFoundException(readError(ftp));
        }
        return new FilterInputStream(in) {
            /** True once the transfer ended (its reply was read): the stream is then at its end. */
            private boolean ended = false;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (this.ended) {
                    return -1;
                }
                int count = super.read(b, off, len);
                if (count < 0) {
                    close();
                    if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                        throw new IOException(readError(ftp));
                    }
                }
                return count;
            }

            @Override
            public void close() throws IOException {
                if (!this.ended) {
                    this.ended = true;
                    super.close();
                    ftp.completePendingCommand();
                }
            }
        };
    }

    /**
     * @return the error of a transfer of the file that the host refused, with the host's reply
     */
    private String readError(FTPClient ftp) {
        return "Unable to read \"" + this.filePath + "\" on FTP host \"" + this.host + "\": " + ftp.getReplyString().trim();
    }

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * The connection stays open while the manager is reused.
     */
    @Override
    public void releaseResources(boolean reuseManager) {
        super.releaseResources(reuseManager);
        if (!reuseManager) {
            synchronized (this) {
                if (this.client != null && this.client.isConnected()) {
                    try {
                        this.client.logout();
                        this.client.disconnect();
                    } catch (IOException e) {
                        // The connection is dropped anyway
                    }
                }
                this.client = null;
            }
        }
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    /**
     * @return the date of the file (MDTM), 0 when the host doesn't tell it
     */
    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        Calendar date = connect().mdtmCalendar(this.filePath);
        return (date == null) ? 0L : date.getTimeInMillis();
    }

    /**
     * @return the size of the file (SIZE)
     */
    @Override
    public long getCurrentFileSize() throws Exception {
        FTPClient ftp = connect();
        String size = ftp.getSize(this.filePath);
        if (size == null) {
            throw new FileNotFoundException("File \"" + this.filePath + "\" not found on FTP host \"" + this.host
                    + "\": " + ftp.getReplyString().trim());
        }
        return Long.parseLong(size.trim());
    }

    @Override
    public void preload() throws Exception {
        connect();
    }

    /**
     * Opening a file connects by itself.
     */
    @Override
    public boolean supportsPreloading() {
        return false;
    }

    @Override
    public List<RemoteFileEntry> listDirectory(String path) throws Exception {
        FTPClient ftp = connect();
        FTPFile[] files = ftp.listFiles(path);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            throw new FileNotFoundException("Unable to list directory \"" + path + "\" on FTP host \"" + this.host
                    + "\": " + ftp.getReplyString().trim());
        }
        List<RemoteFileEntry> entries = new ArrayList<RemoteFileEntry>(files.length);
        for (FTPFile file : files) {
            String name = (file == null) ? "." : file.getName();
            if (name.equals(".") || (name.equals("..") && path.equals("/"))) {
                continue;
            }
            Calendar date = file.getTimestamp();
            // The formatted listing starts with the type and permissions, as in "-rw-r--r--"
            entries.add(new RemoteFileEntry(name, file.isDirectory(), file.getSize(),
                    (date == null) ? null : date.getTime(), file.isSymbolicLink() ? file.getLink() : null,
                    file.getUser() + "/" + file.getGroup(), file.toFormattedString().substring(0, 10)));
        }
        return entries;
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
