package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.DirectoryManager;

import java.util.List;

/**
 * A manager for FTP directories of files of the same type.
 */
public class FTPDirectoryManager extends AbstractDirectoryManager implements DirectoryManager {

    @Override
    public String getName() {
        return "FTP directory manager";
    }

    @Override
    public String getProtocolName() {
        return "ftp-dir";
    }

    @Override
    public LogURL getTemplateLogURL() {
        // The FTP file template with "Directory" in place of "File", plus the directory parameters
        if (templateURL == null) {
            templateURL = FTPFileManager.buildTemplateURL(new LogURLParameter(
                    "Directory", LogURLParameterType.FILEPATH));
            addDirectoryParameters();
        }
        return templateURL;
    }

    @Override
    public String getURLPattern() {
        return getProtocolName() + "://{Login}@{Host}[:{Port}]/{Directory}" + DIRECTORY_PARAMETERS_PATTERN;
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    /**
     * @return a new manager of the files of this directory
     */
    protected FTPFileManager createFileManager() {
        return new FTPFileManager();
    }

    @Override
    public String buildChildURL(String childFileName) {
        return buildChildURL(createFileManager(), childFileName);
    }

    @Override
    public void preload() throws Exception {
        preloadFileManager(createFileManager());
    }

    @Override
    public boolean supportsPreloading() {
        return false;
    }

    @Override
    public List<RemoteFileEntry> listDirectory(String path) throws Exception {
        return fileManager.listDirectory(path);
    }
}
