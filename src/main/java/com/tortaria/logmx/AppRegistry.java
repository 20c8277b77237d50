package com.tortaria.logmx;

/**
 * Start-up manager of the application: starts the start-up checks ({@link StartupChecker}) and
 * ends the application. This build is never registered: {@link #registered} stays false.
 */
public final class AppRegistry {

    /**
     * Whether this copy is registered. Always false: no key, file or setting makes it true.
     */
    public final boolean registered = false;

    /**
     * Ends the application with the given exit code (see the ClosingThread codes).
     *
     * @param exitCode the exit code
     */
    public static void exit(final int exitCode) {
        System.exit(exitCode);
    }

    /**
     * Starts the start-up checks (configuration file, evaluation, new version, font).
     */
    public void start() {
        new StartupChecker(this, "StartupChecker").start();
    }
}
