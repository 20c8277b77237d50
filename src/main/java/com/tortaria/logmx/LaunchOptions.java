package com.tortaria.logmx;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed command line of the program: <code>[--alert NAME]... [FILE]...</code>. Each
 * <code>--alert</code> names an alert to run in console monitoring mode on the files; without
 * one, the files open in the main window.
 */
public final class LaunchOptions {

    /**
     * Names of the alerts to run in console monitoring mode (empty in GUI mode).
     */
    public List<String> alertNames = new ArrayList<String>();

    /**
     * Paths or URLs of the files to open (or to monitor).
     */
    public List<String> files = new ArrayList<String>();

    /**
     * @param args the command line
     * @return the options it gives
     */
    public static LaunchOptions parse(final String[] args) {
        LaunchOptions options = new LaunchOptions();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--alert") && i + 1 < args.length) {
                options.alertNames.add(args[++i]);
            } else {
                options.files.add(args[i]);
            }
        }
        return options;
    }
}
