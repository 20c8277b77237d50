package com.tortaria.logmx;

import com.tortaria.logmx.util.gui.GuiUtils;

import java.io.File;

import unnamed.MainWindow;
import unnamed.StartupWizard;
import unnamed.TabType;

/**
 * Main class of the program: starts the application and knows the install directories
 * (parsers, libraries, help) and the configuration directory.
 */
public final class LogMX {

    private LogMX() {
    }

    /**
     * The install directories lie in the directory the program is started from.
     *
     * @param name the name of the directory
     *
     * @return its path, ending with a file separator
     */
    private static String installDirectory(final String name) {
        return System.getProperty("user.dir") + File.separator + name + File.separator;
    }

    /**
     * Starts the program (GUI, or console monitoring when alert names are given).
     *
     * @param args the command line
     */
    public static void main(final String[] args) {
        LaunchOptions options = LaunchOptions.parse(args);
        if (!options.alertNames.isEmpty()) {
            monitor(options);
            return;
        }
        SplashPainter.drawVersionText();
        AppConfig.load(getConfigDirectory());
        SplashPainter.drawLogoSegment1();
        Runtime.getRuntime().addShutdownHook(new ClosingThread());
        GuiUtils.runAndWait(new Runnable() {
            @Override
            public void run() {
                MainWindow window = MainWindow.getInstance();
                SplashPainter.drawLogoSegment2();
                window.setVisible(true);
            }
        });
        SplashPainter.drawLogoSegment3();
        SplashPainter.closeSplash();
        new AppRegistry().start();
        if (AppConfig.displayWizardAtStartup) {
            GuiUtils.invokeLater(() -> new StartupWizard().setVisible(true));
        }
        MainWindow.getInstance().openFiles(options.files, TabType.TYPE_FILE);
    }

    /**
     * Console monitoring: runs the alerts of the options on their files, with no window.
     *
     * @param options the command line
     */
    private static void monitor(final LaunchOptions options) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the directory holding the user parsers, ending with a file separator
     */
    public static String getParsersDirectory() {
        return installDirectory("parsers");
    }

    /**
     * @return the directory holding the libraries of the program, ending with a file separator
     */
    public static String getLibDirectory() {
        return installDirectory("lib");
    }

    /**
     * @return the directory holding the help pages, ending with a file separator
     */
    public static String getHelpDirectory() {
        return installDirectory("help");
    }

    /**
     * @return the directory holding the configuration files, ending with a file separator
     */
    public static String getConfigDirectory() {
        return installDirectory("config");
    }
}
