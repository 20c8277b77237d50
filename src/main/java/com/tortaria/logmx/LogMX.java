package com.tortaria.logmx;

import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LogLoadListener;
import unnamed.MainWindow;
import unnamed.MonitoredFile;
import unnamed.MonitoringLoader;
import unnamed.StartupWizard;
import unnamed.TabType;
import unnamed.ValidationException;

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
        SplashPainter.drawLogoTopRight();
        Runtime.getRuntime().addShutdownHook(new ClosingThread());
        GuiUtils.runAndWait(new Runnable() {
            @Override
            public void run() {
                MainWindow window = MainWindow.getInstance();
                SplashPainter.drawLogoBottomRight();
                window.setVisible(true);
            }
        });
        SplashPainter.drawLogoBottomLeft();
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
        AppLog.useConsole();
        AppConfig.load(getConfigDirectory());
        final Object syncRoot = new Object();
        final MonitoringLoader loader = new MonitoringLoader(options);
        Thread monitoring = new Thread("Console monitoring") {
            @Override
            public void run() {
                try {
                    loader.startMonitoring(options.alertNames, syncRoot);
                } catch (final ValidationException e) {
                    AppLog.error(e.getMessage(), null);
                    AppRegistry.exit(ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ERROR);
                }
            }
        };
        monitoring.start();
        try {
            // The files load in tabs of the main window, which is never shown
            final CountDownLatch loaded = new CountDownLatch(options.files.size());
            final AtomicInteger monitored = new AtomicInteger();
            GuiUtils.runAndWait(new Runnable() {
                @Override
                public void run() {
                    MainWindow.getInstance().openFiles(options.files, new LogLoadListener() {
                        @Override
                        public void onLogLoaded(final MonitoredFile file) {
                            if (file != null) {
                                monitored.incrementAndGet();
                            }
                            loaded.countDown();
                        }
                    });
                }
            });
            loaded.await();
            // The monitoring starts once it waits for the files
            while (monitoring.isAlive() && monitoring.getState() != Thread.State.WAITING) {
                Thread.sleep(20);
            }
            if (monitored.get() == 0) {
                AppLog.error("No file could be loaded: nothing to monitor.", null);
                AppRegistry.exit(ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ERROR);
            }
            synchronized (syncRoot) {
                syncRoot.notifyAll();
            }
            monitoring.join();
            // The alerts run on the new entries until the process is stopped
            new CountDownLatch(1).await();
        } catch (final InterruptedException e) {
            AppLog.error("Interrupted while monitoring: " + e, null);
            AppRegistry.exit(ClosingThread.EXIT_CODE_CONSOLE_MONITORING_ERROR);
        }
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
