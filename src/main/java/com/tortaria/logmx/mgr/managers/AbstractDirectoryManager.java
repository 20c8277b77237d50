package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.DirectoryManager;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ParserRegistry;
import com.tortaria.logmx.mgr.UrlBuilder;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the directory managers: a directory tab whose files, matching the files filter, are each
 * opened with the matching file manager (a fragment each) and merged into one tab; files appearing
 * later in the directory are added by name (buildChildURL). The directory URL holds the parameters
 * of the file manager with "Directory" in place of "File", plus the directory parameters (files
 * filter, interlace merge, auto-refresh).
 */
public abstract class AbstractDirectoryManager extends ParserRegistry
        implements BrowsableManager, DirectoryManager {

    /** The part of the URL patterns holding the directory parameters that addDirectoryParameters adds. */
    protected static final String DIRECTORY_PARAMETERS_PATTERN =
            "[?f={Files filter}][?i={Interlace merge}][?a={Auto-refresh}]";

    /** Template URL of this manager, built on the first getTemplateLogURL call. */
    protected LogURL templateURL = null;

    /** URL given to init. */
    protected String currentURL = null;

    /** Parameters given to init. */
    protected LogURL directoryLogURL = null;

    /** Path of the directory on its host. */
    protected String directoryPath = null;

    /** Manager of the directory's host, used to list the directory and to preload it. */
    protected BrowsableManager fileManager = null;

    /**
     * Adds the directory parameters (files filter, interlace merge, auto-refresh) to templateURL.
     */
    protected void addDirectoryParameters() {
        LogURLParameter filter = new LogURLParameter("Files filter", LogURLParameterType.STRING, "*", true);
        filter.setTooltip("Only the files whose name matches this filter are read (e.g. *.log)");
        templateURL.addParameter(filter);
        LogURLParameter interlace = new LogURLParameter("Interlace merge", LogURLParameterType.BOOLEAN, true, true);
        interlace.setTooltip("Shows the entries of all files in time order");
        templateURL.addParameter(interlace);
        LogURLParameter refresh = new LogURLParameter("Auto-refresh", LogURLParameterType.BOOLEAN, false, true);
        refresh.setTooltip("Adds the files that appear later in the directory");
        templateURL.addParameter(refresh);
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        this.currentURL = url;
        this.directoryLogURL = logURL;
        this.directoryPath = (String) logURL.getParameter("Directory").getValue();
    }

    /**
     * @return the URLs of the files of the directory that match the files filter, by name
     */
    @Override
    protected List<String> listFileURLs() throws Exception {
        List<String> urls = new ArrayList<String>();
        for (String name : listFileNames()) {
            urls.add(buildChildURL(name));
        }
        return urls;
    }

    /**
     * @return the names of the files of the directory that match the files filter, sorted
     */
    public List<String> listFileNames() throws Exception {
        Object filter = getDirectoryParameter("Files filter");
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher(
                "glob:" + ((filter == null || filter.toString().length() == 0) ? "*" : filter));
        if (this.fileManager == null) {
            // The directory's host is reached (preload) before its first listing
            preload();
        }
        List<String> names = new ArrayList<String>();
        for (RemoteFileEntry entry : listDirectory(this.directoryPath)) {
            if (!entry.isDirectory() && matcher.matches(Paths.get(entry.getName()))) {
                names.add(entry.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Connects the manager of the directory's host: it is initialized with the directory URL, whose
     * "File" is the directory, then preloaded, and it lists the directory from then on.
     */
    protected void preloadFileManager(BrowsableManager manager) throws Exception {
        LogURL fileURL = (LogURL) this.directoryLogURL.clone();
        LogURLParameter fileParam = new LogURLParameter("File", LogURLParameterType.FILEPATH);
        fileParam.setValue(this.directoryPath);
        fileURL.addParameter(fileParam);
        manager.init(fileURL, this.currentURL);
        manager.preload();
        this.fileManager = manager;
    }

    /**
     * @return the URL of a file of the directory, read by childManager: its template with the
     *         values of the directory URL's parameters of the same names, and the file's path
     */
    protected String buildChildURL(LogFileManager childManager, String childFileName) {
        LogURL logURL = (LogURL) childManager.getTemplateLogURL().clone();
        for (LogURLParameter param : logURL.getParameters()) {
            LogURLParameter directoryParam = this.directoryLogURL.getParameter(param.getName());
            if (directoryParam != null) {
                param.setValue(directoryParam.getValue());
            }
        }
        boolean separator = this.directoryPath.length() > 0 && !this.directoryPath.endsWith("/");
        logURL.getParameter("File").setValue(this.directoryPath + (separator ? "/" : "") + childFileName);
        return UrlBuilder.build(childManager.getURLPattern(), logURL);
    }

    /**
     * The connection to the directory's host is closed with the files'.
     */
    @Override
    public void releaseResources(boolean reuseManager) {
        super.releaseResources(reuseManager);
        if (!reuseManager && this.fileManager instanceof LogFileManager) {
            ((LogFileManager) this.fileManager).releaseResources(false);
            this.fileManager = null;
        }
    }

    @Override
    protected boolean isInterlaced() {
        Object interlace = getDirectoryParameter("Interlace merge");
        return interlace == null || Boolean.TRUE.equals(interlace);
    }

    /**
     * @param name the name of a parameter of the directory URL
     * @return its value, or null
     */
    public Object getDirectoryParameter(String name) {
        return this.directoryLogURL.getParameter(name).getValue();
    }
}
