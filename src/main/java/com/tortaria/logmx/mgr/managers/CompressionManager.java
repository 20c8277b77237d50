package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.util.MultiMap;

/**
 * The compression methods (zip, gzip, ...) that compressed log files are uncompressed with before
 * parsing, by file extension.
 */
public final class CompressionManager {

    /**
     * The supported compression methods by file extension (without the dot): each extension maps to
     * the names of the methods used for it.
     */
    public static final MultiMap<String, String> methods = new MultiMap<String, String>();

    private CompressionManager() {
    }
}
