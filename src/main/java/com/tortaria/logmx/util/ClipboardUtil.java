package com.tortaria.logmx.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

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
        final StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
