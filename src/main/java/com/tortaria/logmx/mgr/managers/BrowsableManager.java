package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;

import java.util.List;

/**
 * A manager whose file system can be browsed from the open dialog: it connects once (preloading)
 * and then lists directories.
 */
public interface BrowsableManager {

    /**
     * Initializes the manager with the parameters of the given URL (see LogFileManager.init).
     */
    void init(LogURL logURL, String url) throws Exception;

    /**
     * Connects and loads what browsing needs (for instance the user and group names), before any
     * listDirectory call.
     */
    void preload() throws Exception;

    /**
     * Returns true if preload should be called before the file itself is opened.
     */
    boolean supportsPreloading();

    /**
     * Lists the given directory, without "." (and without ".." at the root).
     */
    List<RemoteFileEntry> listDirectory(String path) throws Exception;
}
