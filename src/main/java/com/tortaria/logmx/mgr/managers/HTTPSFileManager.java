package com.tortaria.logmx.mgr.managers;

/**
 * Manager of a file read from an HTTPS server.
 */
public class HTTPSFileManager extends HTTPFileManager {

    @Override
    public String getName() {
        return "HTTPS file manager";
    }

    @Override
    public String getProtocolName() {
        return "https";
    }
}
