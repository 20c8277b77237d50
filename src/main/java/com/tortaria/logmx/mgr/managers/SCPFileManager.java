package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;

/**
 * Manager of a file copied from an SSH server with SCP.
 */
public class SCPFileManager extends LogFileManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL of this instance, built on the first getTemplateLogURL call. */
    private LogURL templateLogURL = null;

    @Override
    public String getName() {
        return "SCP file manager";
    }

    @Override
    public String getProtocolName() {
        return "scp";
    }

    @Override
    public LogURL getTemplateLogURL() {
        // Same parameters as the SFTP file manager
        if (templateLogURL == null) {
            templateLogURL = SFTPFileManager.createTemplateURL("File");
        }
        return templateLogURL;
    }

    @Override
    public String getURLPattern() {
        // Placeholder names must equal the parameter names built by createTemplateURL.
        return "scp://{Login}@{Host}[:{Port}]/{File}[?us={UserSubstit.}]"
                + "[?nu={NewUser}][?pwd={NeedPasswd}][?sim={SimuLogin}]";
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
