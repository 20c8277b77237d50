package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogURL;

/**
 * Converts between a manager's URL text and its {@link LogURL} parameters, following the
 * manager's URL pattern: parameter names between braces (e.g. "sftp://{Login}@{Host}:{File}")
 * and optional parts between brackets (e.g. "[?f={Files filter}]").
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Sets the parameters of logURL to the values found in url, read with the given pattern.
     * @return true if url matches the pattern
     */
    public static boolean populate(LogURL logURL, String pattern, String url) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Builds the URL text from the pattern and the values of the parameters of logURL.
     */
    public static String build(String pattern, LogURL logURL) {
        throw new UnsupportedOperationException("unwritten");
    }
}
