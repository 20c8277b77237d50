package com.tortaria.logmx.mgr.managers;

/**
 * Manager of a file on an FTPS server (FTP over TLS).
 */
public class FTPSFileManager extends FTPFileManager {

    @Override
    public String getName() {
        return "FTPS file manager";
    }

    @Override
    public String getProtocolName() {
        return "ftps";
    }
}
