package com.tortaria.logmx.util;

import java.util.List;

/**
 * Operating-system helpers.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** Sounds the system beep. */
    public static void beep() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return <code>true</code> when running on Windows */
    public static boolean isWindows() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Splits a command line into the program and its arguments, honouring quotes.
     *
     * @param commandLine the command line
     * @return the program followed by its arguments (a modifiable list)
     */
    public static List<String> splitArguments(final String commandLine) {
        throw new UnsupportedOperationException("unwritten");
    }
}
