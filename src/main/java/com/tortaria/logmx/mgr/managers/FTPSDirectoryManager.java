package com.tortaria.logmx.mgr.managers;

/**
 * A manager for FTPS directories of files of the same type.
 */
public class FTPSDirectoryManager extends FTPDirectoryManager {

    @Override
    public String getName() {
        return "FTPS directory manager";
    }

    @Override
    public String getProtocolName() {
        return "ftps-dir";
    }

    @Override
    protected FTPFileManager createFileManager() {
        return new FTPSFileManager();
    }
}
