package com.tortaria.logmx;

/**
 * Main class of the program: starts the application and knows the install directories
 * (parsers, libraries, help) and the configuration directory.
 */
public final class LogMX {

    private LogMX() {
    }

    /**
     * Starts the program (GUI, or console monitoring when alert names are given).
     *
     * @param args the command line
     */
    public static void main(final String[] args) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the directory holding the user parsers
     */
    public static String getParsersDirectory() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the directory holding the libraries of the program
     */
    public static String getLibDirectory() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the directory holding the help pages, ending with a file separator
     */
    public static String getHelpDirectory() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the directory holding the configuration files
     */
    public static String getConfigDirectory() {
        throw new UnsupportedOperationException("unwritten");
    }
}
