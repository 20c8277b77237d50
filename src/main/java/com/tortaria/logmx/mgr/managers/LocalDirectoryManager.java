package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.DirectoryManager;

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
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String getURLPattern() {
        throw new UnsupportedOperationException("unwritten");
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
