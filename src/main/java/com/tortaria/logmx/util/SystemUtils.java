package com.tortaria.logmx.util;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

/**
 * Operating-system helpers.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** Sounds the system beep. */
    public static void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /** @return <code>true</code> when running on Windows */
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * Splits a command line at white space outside double quotes; the quotes are dropped.
     *
     * @param commandLine the command line
     * @return the parts, in order (a modifiable list)
     */
    public static List<String> splitArguments(final String commandLine) {
        final List<String> parts = new ArrayList<String>();
        final StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        boolean inPart = false;
        for (final char c : commandLine.toCharArray()) {
            if (c == '"') {
                inQuotes = !inQuotes;
                inPart = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (inPart) {
                    parts.add(current.toString());
                    current.setLength(0);
                    inPart = false;
                }
            } else {
                current.append(c);
                inPart = true;
            }
        }
        if (inPart) {
            parts.add(current.toString());
        }
        return parts;
    }
}
