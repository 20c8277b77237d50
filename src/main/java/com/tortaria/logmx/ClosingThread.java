package com.tortaria.logmx;

import unnamed.ErrorContext;
import unnamed.MainWindow;

/**
 * Shutdown task of the application: saves the preferences. Also holds the exit codes of the
 * application.
 */
public final class ClosingThread extends Thread {

    /** Console monitoring: error while monitoring the files. */
    public static final int EXIT_CODE_CONSOLE_MONITORING_ERROR = 1;

    /** Console monitoring: none of the requested alerts exists. */
    public static final int EXIT_CODE_CONSOLE_MONITORING_ALERT_ERROR = 2;

    /**
     * Saves the preferences.
     */
    @Override
    public void run() {
        MainWindow window = ErrorContext.getMainFrame();
        if (window != null) {
            window.storeLayout();
        }
        AppConfig.save();
    }
}
