package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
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
