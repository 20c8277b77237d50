package com.tortaria.logmx.util;

/**
 * Decodes the %-escapes of a URL part.
 */
public final class UrlDecoder {

    private UrlDecoder() {
    }

    /**
     * @param encoded the URL part with %-escapes
     * @return the decoded text
     */
    public static String decode(final String encoded) {
        throw new UnsupportedOperationException("unwritten");
    }
}
