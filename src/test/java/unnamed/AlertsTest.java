/*
 * Drives alerts end to end in the running GUI. start opens an SMTP server on a free loopback port
 * and a log tab, then points AppConfig's mail settings, rate limit and change-detection delay at
 * them. The tests append lines to the log and poll until the alert effects appear: lines written
 * by a shell script, received mails, and rows in the alerts window read through rowsOf. The static
 * fields and AppConfig.alerts are shared by both tests, so alerts added and limits changed in one
 * test carry over to the other. fields, collect and check locate widgets in the alert editor by
 * their type and label.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;

import jakarta.mail.internet.MimeMessage;

/**
 * Alerts on an auto-refreshed file: defined in the filter panel's alert editor, they run a
 * program and send a mail (to an SMTP server on loopback) for each matching entry appended, within
 * the rate limit, and the alerts window lists them.
 */
class AlertsTest {

    /**
     * Temporary directory holding the log, the scripts and the files the scripts write.
     */
    static Path home;

    /**
     * Mail server that receives the alert mails; the first test also stops it partway through to
     * make sending fail.
     */
    static GreenMail smtp;

    /**
     * The tab opened on app.log, whose filter panel and entries the tests use.
     */
    static MonitoredFile file;

    static Path log;

    @BeforeAll
    static void start() throws Exception {
        int port;
        // Port 0 makes the system choose a free port; the socket is closed at once so GreenMail
        // can bind to that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        home = Files.createTempDirectory("logmx");
        file = MainWindowTest.startOn(home, "app.log", MainWindowTest.LOG);
        log = home.resolve("app.log");
        AppConfig.smtpSettings.server = "localhost";
        AppConfig.smtpSettings.port = port;
        AppConfig.smtpSettings.sender = "logmx@localhost";
        AppConfig.nbMaxAlertsInPeriod = 10;
        // A short detection delay lets appended lines be picked up well within waitFor's polling
        // time.
        AppConfig.localFileChangeDetectionDelay = 100;
    }

    @AfterAll
    static void stop() {
        smtp.stop();
    }

    @Test
    void alertDefinedInTheFilterPanelRunsItsProgramAndMailForEachErrorAppended() throws Exception {
        Path script = Files.writeString(home.resolve("record.sh"),
                "#!/bin/sh\necho \"$1 | $2\" >> \"" + home.resolve("alerts.txt") + "\"\n");
        script.toFile().setExecutable(true);

        // New alert... in the filter panel of the tab: level = ERROR -> program and mail
        SwingDriver.later(() -> new NewFilterListener(file.getFilterPanel(), file).actionPerformed(null));
        FilterEditDialog editor = SwingDriver.await(FilterEditDialog.class);
        SwingDriver.onEdt(() -> {
            // The first condition row of the editor holds the level test.
            LogTab condition = SwingDriver.find(editor, LogTab.class, row -> true);
            condition.columnCombo.setSelectedItem("Level");
            condition.operatorCombo.setSelectedItem("=");
            condition.valueField.setText("ERROR");
            // Indexes follow the order of the editor's text fields outside the condition rows: 0
            // name, 2 program, 3 arguments, 6 recipient, 8 subject. Any change to the editor's
            // layout shifts them.
            fields(editor).get(0).setText("errors");
            check(editor, "Run a program");
            check(editor, "Send a mail");
            fields(editor).get(2).setText(script.toString());
            fields(editor).get(3).setText("%e %f");
            fields(editor).get(6).setText("ops@localhost");
            fields(editor).get(8).setText("Error in the log");
        });
        SwingDriver.click(editor, "OK");
        SwingDriver.awaitClosed(editor);
        // The alert just created is the last one in the list.
        Alert alert = AppConfig.alerts.get(AppConfig.alerts.size() - 1);
        assertEquals("errors", alert.name);
        assertTrue(alert.enabled);

        MainWindowTest.onEdt(() -> {
            // Auto-refresh must be on for appended lines to be read and checked against the
            // alerts.
            MainWindow.getInstance().toggleAutoRefresh();
            return null;
        });
        // Two ERROR lines and one INFO line: only the two ERROR lines should raise the alert.
        Files.writeString(log, "2024-01-31 10:16:00,000 [main] ERROR com.example.App - Disk full\n"
                + "2024-01-31 10:16:01,000 [main] INFO  com.example.App - Still running\n"
                + "2024-01-31 10:16:02,000 [main] ERROR com.example.App - Disk still full\n",
                StandardOpenOption.APPEND);

        Path alerts = home.resolve("alerts.txt");
        MergeAndRefreshTest.waitFor(() -> Files.exists(alerts) && Files.readAllLines(alerts).size() == 2);
        String written = Files.readString(alerts);
        assertTrue(written.contains("Disk full") && written.contains("Disk still full") && !written.contains("Still running"),
                written);
        // The second argument, %f, gives the log's path.
        assertTrue(written.contains(log.toString()), written);
        assertTrue(smtp.waitForIncomingEmail(10000, 2));
        // The alert threads run at the same time: the mails come in either order
        String bodies = "";
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            assertEquals("Error in the log", mail.getSubject());
            bodies += GreenMailUtil.getBody(mail);
        }
        assertTrue(bodies.contains("message=Disk full") && bodies.contains("message=Disk still full"), bodies);
        MergeAndRefreshTest.waitFor(() -> rowsOf("errors").size() == 2);
        assertTrue(rowsOf("errors").get(0).endsWith("action(s) run"), rowsOf("errors").toString());
        // The entries that the alert's conditions leave out keep their rows in the table
        for (LogEntry entry : file.getEntries()) {
            assertTrue(entry.getFileIndex() >= 0, entry.toString());
        }

        // Over the rate limit, the alert is listed but its actions don't run
        AppConfig.nbMaxAlertsInPeriod = 1;
        Files.writeString(log, "2024-01-31 10:17:00,000 [main] ERROR com.example.App - Disk failed\n",
                StandardOpenOption.APPEND);
        MergeAndRefreshTest.waitFor(() -> rowsOf("errors").size() == 3);
        assertTrue(rowsOf("errors").get(2).endsWith("Not run (too many alerts in the period)"));
        // Still 2 lines: the program did not run for "Disk failed".
        assertEquals(2, Files.readAllLines(alerts).size());

        // A mail that can't be sent shows its error in the alerts window
        AppConfig.nbMaxAlertsInPeriod = 100;
        // A higher limit and a zero-length period keep the rate limit from blocking, so the only
        // failure left is the stopped server.
        AppConfig.alertsPeriodLength = 0;
        smtp.stop();
        Files.writeString(log, "2024-01-31 10:18:00,000 [main] ERROR com.example.App - No server\n",
                StandardOpenOption.APPEND);
        MergeAndRefreshTest.waitFor(() -> rowsOf("errors").size() == 4);
        assertTrue(rowsOf("errors").get(3).contains("Error:"), rowsOf("errors").get(3));
    }

    @Test
    void alertsChangedInOptionsRunOnceOnTheOpenTabAndTheFilterPanelShowsTheAlertsWindow() throws Exception {
        Path script = Files.writeString(home.resolve("options.sh"),
                "#!/bin/sh\necho \"$1\" >> \"" + home.resolve("options.txt") + "\"\n");
        script.toFile().setExecutable(true);
        for (String name : new String[] {"kept", "dropped"}) {
            // An empty condition list with anyEntry set matches every entry. Action mask 4 is the
            // program action used here, and each alert passes its own name so the output file
            // shows which alerts ran.
            Alert alert = new Alert(new ConditionList(new ArrayList<>()), name, (byte) 0);
            alert.anyEntry = true;
            alert.actionMask = 4;
            alert.enabled = true;
            alert.programOptions.program = script.toString();
            alert.programOptions.arguments = name;
            AppConfig.alerts.add(alert);
        }
        MainWindowTest.onEdt(() -> {
            ErrorContext.getInstance().getAlertManager().enableAutoRefresh(file, true);
            return null;
        });

        // Options > Alerts: "dropped" disabled
        MainFrame options = MainFrame.getInstance();
        SwingDriver.later(() -> options.setVisible(true));
        SwingDriver.await(MainFrame.class);
        SwingDriver.onEdt(() -> {
            JTable table = SwingDriver.find(options.getAlertsPanel(), JTable.class, t -> true);
            // "dropped" was added last, so the last row is selected for toggling.
            table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
        });
        SwingDriver.click(options.getAlertsPanel(), "Enable / disable");
        SwingDriver.click(options, "OK");
        SwingDriver.awaitClosed(options);
        // Counted after the options dialog closes; polling waits until the tab's alert tracker
        // shows this count, which means the changed alerts have reached the open tab.
        long enabled = AppConfig.alerts.stream().filter(alert -> alert.enabled).count();
        MergeAndRefreshTest.waitFor(() -> file.getEntriesView().getAlertTracker().getText().startsWith(enabled + " alert"));
        AlertList list = file.getFilterPanel().alertList;
        assertFalse(list.getModel().getElementAt(list.getModel().getSize() - 1).enabled);

        Files.writeString(log, "2024-01-31 10:19:00,000 [main] WARN  com.example.App - Options changed\n",
                StandardOpenOption.APPEND);
        Path ran = home.resolve("options.txt");
        MergeAndRefreshTest.waitFor(() -> Files.exists(ran));
        // Leaves time for "dropped" to run if it were still enabled, so the next assertion can
        // show that only "kept" ran, and only once.
        Thread.sleep(1000);
        assertEquals(List.of("kept"), Files.readAllLines(ran));

        SwingDriver.click(file.getFilterPanel(), "Alerts window");
        AlertDialog window = SwingDriver.await(AlertDialog.class);
        SwingDriver.click(window, "Close");
        SwingDriver.awaitClosed(window);
        MainWindowTest.onEdt(() -> {
            // Turns auto-refresh off again for the shared tab.
            ErrorContext.getInstance().getAlertManager().enableAutoRefresh(file, false);
            return null;
        });
    }

    /**
     * @return the rows of the alerts window for an alert, as "entry | result"
     */
    static List<String> rowsOf(final String alert) throws Exception {
        // The table is read on the event thread. Column 1 holds the alert name, 3 the entry and 4
        // the result.
        return MainWindowTest.onEdt(() -> {
            JTable table = SwingDriver.find(AlertDialog.getInstance(), JTable.class, t -> true);
            List<String> rows = new ArrayList<String>();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (alert.equals(table.getValueAt(row, 1))) {
                    rows.add(table.getValueAt(row, 3) + " | " + table.getValueAt(row, 4));
                }
            }
            return rows;
        });
    }

    static List<JTextField> fields(final FilterEditDialog editor) {
        List<JTextField> fields = new ArrayList<JTextField>();
        collect(editor.getContentPane(), fields);
        // Drops the fields inside condition rows, so the indexes in the first test count only the
        // alert's own fields.
        fields.removeIf(field -> javax.swing.SwingUtilities.getAncestorOfClass(LogTab.class, field) != null);
        return fields;
    }

    /**
     * Walks the components depth-first in their order; the contents of a JTextField are not
     * searched.
     */
    static void collect(final java.awt.Container container, final List<JTextField> fields) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JTextField) {
                fields.add((JTextField) child);
            } else if (child instanceof java.awt.Container) {
                collect((java.awt.Container) child, fields);
            }
        }
    }

    static void check(final FilterEditDialog editor, final String text) {
        SwingDriver.find(editor, javax.swing.JCheckBox.class, box -> text.equals(box.getText())).setSelected(true);
    }
}
