package com.tortaria.logmx.mgr;

/**
 * A manager of a directory of log files of the same type (directory tabs): it builds the URL of
 * each file of the directory for the file manager of its protocol.
 */
public interface DirectoryManager {

    /**
     * @param childFileName the name of a file of the directory
     * @return the URL of that file
     */
    String buildChildURL(String childFileName);
}
