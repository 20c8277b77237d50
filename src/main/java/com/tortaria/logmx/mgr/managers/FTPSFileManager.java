package com.tortaria.logmx.mgr.managers;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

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

    /**
     * Explicit FTPS: the connection to the FTP port turns to TLS (AUTH TLS) before the login.
     */
    @Override
    protected FTPClient createClient() {
        return new FTPSClient(false);
    }

    /**
     * The data connections are protected too (PBSZ 0, PROT P).
     */
    @Override
    protected void loggedIn(FTPClient ftp) throws IOException {
        ((FTPSClient) ftp).execPBSZ(0);
        ((FTPSClient) ftp).execPROT("P");
    }
}
