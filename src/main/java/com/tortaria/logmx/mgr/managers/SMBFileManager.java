package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import unnamed.Credentials;

/**
 * Manager of a file on an SMB (Windows) share.
 */
public class SMBFileManager extends StreamFileManager implements BrowsableManager {

    static {
        // Names are found through DNS, unless told otherwise: no NetBIOS broadcast
        if (System.getProperty("jcifs.resolveOrder") == null) {
            Config.setProperty("jcifs.resolveOrder", "DNS");
        }
    }

    /** URL given to init. */
    private String currentURL = null;

    /** URL parameters: the login with its domain, the domain (null without) and login apart, host, share and path. */
    private String domainLogin = null;
    private String domain = null;
    private String login = null;
    private String host = null;
    private String shareName = null;
    private String filePath = null;

    /** The login and its password, once the password is known. */
    private NtlmPasswordAuthentication authentication = null;

    /** The credentials asked for the login, kept until the host accepts them. */
    private Credentials credentials = null;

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
        this.domainLogin = (String) logURL.getParameter("Domain\\Login").getValue();
        int separator = this.domainLogin.indexOf('\\');
        this.domain = (separator < 0) ? null : this.domainLogin.substring(0, separator);
        this.login = this.domainLogin.substring(separator + 1);
        this.host = (String) logURL.getParameter("Host").getValue();
        this.shareName = (String) logURL.getParameter("ShareName").getValue();
        this.filePath = (String) logURL.getParameter("File").getValue();
        this.currentURL = url;
    }

    /**
     * @return the file or directory (path ending with "/") of the share at the given path, with
     *         the login; a new one each time, so that its size and date are read anew
     */
    private SmbFile smbFile(String path) throws Exception {
        if (this.authentication == null) {
            this.credentials = getCredentials(this.host, this.domainLogin);
            this.authentication = new NtlmPasswordAuthentication(this.domain, this.login, getPassword(this.credentials));
        }
        String relativePath = path.replace('\\', '/').replaceFirst("^/+", "");
        return new SmbFile("smb://" + this.host + "/" + this.shareName + "/" + relativePath, this.authentication);
    }

    /**
     * @return the error told when the host refused the login; the password is asked again next
     *         time
     */
    private Exception loginRefused(SmbAuthException e) {
        this.authentication = null;
        return new Exception("Invalid login/password to connect to SMB host \"" + this.host + "\" as \""
                + this.domainLogin + "\" (" + e.getMessage() + ").\n\nRetype your password or change it in the Network options dialog (Options > Managers).", e);
    }

    @Override
    public LogFileInfo prepareForReading() throws Exception {
        return getCurrentFileInfo();
    }

    @Override
    protected InputStream openStreamAt(long startOffset) throws Exception {
        InputStream in = new SmbFileInputStream(smbFile(this.filePath));
        in.skip(startOffset);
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
     * The size and date of the file, read together.
     */
    @Override
    public LogFileInfo getCurrentFileInfo() throws Exception {
        SmbFile file = smbFile(this.filePath);
        LogFileInfo info = new LogFileInfo();
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException("File not found: " + file.getCanonicalPath());
            }
            info.setFileSize(file.length());
            info.setFileDate(file.lastModified());
        } catch (SmbAuthException e) {
            throw loginRefused(e);
        }
        rememberPassword(this.credentials);
        this.credentials = null;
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

    /**
     * Logs in to the share.
     */
    @Override
    public void preload() throws Exception {
        try {
            smbFile("").connect();
        } catch (SmbAuthException e) {
            throw loginRefused(e);
        }
        rememberPassword(this.credentials);
        this.credentials = null;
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
        SmbFile[] files;
        try {
            files = smbFile(path.endsWith("/") ? path : path + "/").listFiles();
        } catch (SmbAuthException e) {
            throw loginRefused(e);
        }
        List<RemoteFileEntry> entries = new ArrayList<RemoteFileEntry>(files.length);
        for (SmbFile file : files) {
            // Directory names end with "/"
            String name = file.getName().replaceFirst("/$", "");
            entries.add(new RemoteFileEntry(name, file.isDirectory(), file.length(), new Date(file.lastModified()),
                    null, null, null));
        }
        return entries;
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
