package com.tortaria.logmx.util;

/**
 * Access to the system clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /**
     * Puts the given text on the system clipboard.
     *
     * @param text the text to copy
     */
    public static void copyToClipboard(final String text) {
        throw new UnsupportedOperationException("unwritten");
    }
}
