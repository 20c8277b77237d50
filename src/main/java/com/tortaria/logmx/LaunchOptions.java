package com.tortaria.logmx;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed command line of the program.
 */
public final class LaunchOptions {

    /**
     * Names of the alerts to run in console monitoring mode (empty in GUI mode).
     */
    public List<String> alertNames = new ArrayList<String>();
}
