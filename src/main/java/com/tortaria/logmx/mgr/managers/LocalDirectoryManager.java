package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.DirectoryManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A manager for local directories of files of the same type.
 */
public class LocalDirectoryManager extends AbstractDirectoryManager implements DirectoryManager {

    @Override
    public String getName() {
        return "Local directory manager";
    }

    @Override
    public String getProtocolName() {
        return "dir";
    }

    @Override
    public LogURL getTemplateLogURL() {
        // Built on the first call and kept in the field, so later calls return the same object.
        if (templateURL == null) {
            templateURL = new LogURL();
            templateURL.addParameter(new LogURLParameter("Directory", LogURLParameterType.LOCAL_DIRECTORY));
            addDirectoryParameters();
        }
        return templateURL;
    }

    @Override
    public String getURLPattern() {
        return "dir://{Directory}" + DIRECTORY_PARAMETERS_PATTERN;
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public String buildChildURL(String childFileName) {
        return new File(this.directoryPath, childFileName).getPath();
    }

    @Override
    public void preload() throws Exception {
        // Nothing to connect to: only check that the directory is there
        if (!new File(this.directoryPath).isDirectory()) {
            throw new FileNotFoundException("Directory not found: " + this.directoryPath);
        }
    }

    @Override
    public boolean supportsPreloading() {
        return false;
    }

    @Override
    public List<RemoteFileEntry> listDirectory(String path) throws Exception {
        // listFiles returns null when the path is not a directory or cannot be read, and both
        // cases are reported as not found.
        File[] files = new File(path).listFiles();
        if (files == null) {
            throw new FileNotFoundException("Directory not found: " + path);
        }
        List<RemoteFileEntry> entries = new ArrayList<RemoteFileEntry>(files.length);
        for (File file : files) {
            // Link target, owner and permissions are left null. lastModified is 0 when the file
            // vanished after listing, giving a date at the epoch.
            entries.add(new RemoteFileEntry(file.getName(), file.isDirectory(), file.length(),
                    new Date(file.lastModified()), null, null, null));
        }
        return entries;
    }
}
