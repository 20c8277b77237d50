package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.DirectoryManager;

import java.util.List;

/**
 * A manager for SFTP directories of files of the same type.
 */
public class SFTPDirectoryManager extends AbstractDirectoryManager implements DirectoryManager {

    @Override
    public String getName() {
        return "SFTP directory manager";
    }

    @Override
    public String getProtocolName() {
        return "sftp-dir";
    }

    @Override
    public LogURL getTemplateLogURL() {
        // The SFTP file template with "Directory" in place of "File", plus the directory parameters
        if (templateURL == null) {
            templateURL = SFTPFileManager.createTemplateURL("Directory");
            addDirectoryParameters();
        }
        return templateURL;
    }

    @Override
    public String getURLPattern() {
        return "sftp-dir://{Login}@{Host}[:{Port}]/{Directory}[?us={UserSubstit.}]"
                + "[?nu={NewUser}][?pwd={NeedPasswd}][?sim={SimuLogin}]" + DIRECTORY_PARAMETERS_PATTERN;
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public String buildChildURL(String childFileName) {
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
}
