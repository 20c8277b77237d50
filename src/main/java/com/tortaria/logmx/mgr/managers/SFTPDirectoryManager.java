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

    /**
     * The SFTP file URL of a file of the directory: the login, host, port and user substitution of
     * the directory URL, with the file's path.
     */
    @Override
    public String buildChildURL(String childFileName) {
        return buildChildURL(new SFTPFileManager(), childFileName);
    }

    /**
     * Connects an SFTP file manager to the directory's host and reads the user and group names of
     * its listings.
     */
    @Override
    public void preload() throws Exception {
        preloadFileManager(new SFTPFileManager());
    }

    @Override
    public boolean supportsPreloading() {
        return true;
    }

    /** Lists a directory of the host, once connected (preload). */
    @Override
    public List<RemoteFileEntry> listDirectory(String path) throws Exception {
        return fileManager.listDirectory(path);
    }
}
