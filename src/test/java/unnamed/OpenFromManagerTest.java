/*
 * Drives the dialog that opens a file through a manager, against an SSH test server started in the
 * same JVM on a loopback port, with the shipped preferences copied into a temporary folder. Each
 * test starts with no stored accounts and a fresh dialog on the SFTP file page, whose form is
 * filled from the last URL stored for that manager. Actions that may show modal dialogs are
 * started with invokeLater. The test thread then polls Window.getWindows for the dialog and fills
 * it on the event thread, since a modal dialog would block invokeAndWait. Loads run off the event
 * thread through LogFileLoader, so a password prompt can be answered while the load waits. Stored
 * accounts are checked through EntryInterlacer.findPasswordEntry, by host, user and protocol.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.managers.SFTPDirectoryManager;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;
import com.tortaria.logmx.util.gui.IntegerField;

/**
 * The "open from a manager" dialog on the SFTP manager's page, with an SSH server on a loopback
 * port: the last URL fills the form, Browse connects (the password dialog asks again for a
 * refused password, and remembers it), the browser lists every folder and the 10 first files,
 * and Open gives the URL of the file chosen (a folder on a directory page). The password of sudo
 * is asked as the file opens; the Network options dialog changes the accounts and the proxy. Run
 * with a display (Xvfb): the test thread answers the dialogs.
 */
class OpenFromManagerTest {

    /**
     * A temporary folder shared by all tests; it holds the copied preferences, the key written by
     * writeKey and the server's files.
     */
    @TempDir
    static Path dir;

    /**
     * Started once for the class and closed in stopServer; its port, aliceHome and bobHome are
     * used to build the URLs and the files.
     */
    static SshTestServer server;

    /**
     * The value returned by SshTestServer.writeKey, passed as the private key of the key account
     * in the sudo test.
     */
    static String key;

    /** What the dialog asked to open. */
    final List<String> opened = new ArrayList<>();

    /**
     * Created again before each test by openDialog, on the event thread.
     */
    WizardDialog dialog;

    /**
     * The page currently shown by the dialog, set by showPage.
     */
    ManagerConfigPanel page;

    @BeforeAll
    static void startServer() throws Exception {
        // The shipped preferences, so that loading them shows no warning
        for (String name : new String[] { "logmx.properties", "managers.properties", "parsers.properties" }) {
            // The copies come from a config folder relative to the working directory.
            Files.copy(Path.of("config", name), dir.resolve(name));
        }
        AppConfig.load(dir.toString() + File.separator);
        // A single log4j pattern matches every line written below. %d is the date, [%t] the
        // thread, %-5p the level padded to five characters, %c the category and %m the message.
        AppConfig.registeredParsers = List.of(new RegisteredParser(
            new Log4jParserDescriptor("%d [%t] %-5p %c - %m%n", Locale.US)));
        key = SshTestServer.writeKey(dir);
        server = new SshTestServer(dir, dir.resolve("authorized_keys"));
        // bob.log sits in bob's home; it is the file read through sudo and the file requested
        // through the proxy.
        Files.writeString(server.bobHome.resolve("bob.log"), "2024-01-31 10:15:30,123 [main] INFO  x.App - As bob\n");
        Path many = Files.createDirectories(server.aliceHome.resolve("many"));
        Files.createDirectories(many.resolve("sub"));
        // Twelve files, f01.log to f12.log (i = 7 gives "f07.log" with message "File 7"), plus the
        // folder sub, so a listing limited to 10 files leaves two out. The zero padding makes name
        // order match number order.
        for (int i = 1; i <= 12; i++) {
            Files.writeString(many.resolve(String.format("f%02d.log", i)),
                "2024-01-31 10:15:30,123 [main] INFO  com.example.App - File " + i + "\n");
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    /** The dialog on the SFTP page, filled from the last SFTP URL opened. */
    @BeforeEach
    void openDialog() throws Exception {
        // Accounts are reset because several tests add one for the same host, user and protocol,
        // and a lookup would otherwise find an earlier test's entry.
        AppConfig.userAccounts = new ArrayList<>();
        // The double slash makes the path absolute, /many/f01.log, so browsing starts in /many.
        AppConfig.lastManagersURL.put(SFTPFileManager.class.getName(),
            "sftp://alice@127.0.0.1:" + server.port + "//many/f01.log");
        // The dialog is built with invokeAndWait, so it exists before showPage runs. Its listener
        // checks the tab type and records the URLs it is asked to open.
        SwingUtilities.invokeAndWait(() -> dialog = new WizardDialog(null, (urls, type) -> {
            assertEquals(TabType.TYPE_FILE, type);
            opened.addAll(urls);
        }));
        showPage(SFTPFileManager.class);
    }

    /** Shows the page of the given manager. */
    void showPage(Class<?> managerClass) throws Exception {
        // Selecting an index switches dialog.current, which is read in the same event-thread step.
        // If several managers match, the last match wins. If none matches, the selection is left
        // as it was.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < dialog.managerList.getModel().getSize(); i++) {
                if (managerClass.isInstance(dialog.managerList.getModel().getElementAt(i).getManager())) {
                    dialog.managerList.setSelectedIndex(i);
                }
            }
            page = (ManagerConfigPanel) dialog.current;
        });
    }

    /** Waits for a window of the given class to show. */
    static <T extends Window> T waitFor(Class<T> type, java.util.function.Predicate<T> test) throws Exception {
        // Windows are checked every 50 ms, 400 times, which is about 20 s. A window must be
        // showing and pass the test to be returned.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }

    /** A step of the test thread, while the event thread shows a dialog. */
    interface Step {
        /**
         * Like Runnable, except that it may throw checked exceptions.
         */
        void run() throws Exception;
    }

    /**
     * Starts browsing, answers the password prompts, answers the evaluation notice (shown once),
     * and waits for the listing.
     */
    RemoteBrowsePanel browse(Step answerPrompts) throws Exception {
        // The flag is read before browsing starts, since the notice is waited for only if it was
        // pending at that moment.
        boolean noticePending = ManagerConfigPanel.evaluationNoticePending;
        // invokeLater is used rather than invokeAndWait, because browse may show modal prompts
        // that only answerPrompts on this thread can close.
        SwingUtilities.invokeLater(() -> page.browse(System.currentTimeMillis()));
        answerPrompts.run();
        if (noticePending) {
            // The notice is the JDialog whose first content component is a JOptionPane; its
            // message is an editor pane holding HTML.
            JDialog notice = waitFor(JDialog.class, d -> d.getContentPane().getComponent(0) instanceof JOptionPane);
            Object message = ((JOptionPane) notice.getContentPane().getComponent(0)).getMessage();
            assertTrue(((JEditorPane) message).getText().contains("10 first files</b>"));
            SwingUtilities.invokeAndWait(notice::dispose);
        }
        AtomicReference<RemoteBrowsePanel> browser = new AtomicReference<>();
        // The loop waits until a visible RemoteBrowsePanel in the card panel has a current
        // directory, polling every 50 ms up to 400 times.
        for (int i = 0; i < 400 && (browser.get() == null || browser.get().currentDir == null); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (java.awt.Component c : page.cardPanel.getComponents()) {
                    if (c instanceof RemoteBrowsePanel && c.isVisible()) {
                        browser.set((RemoteBrowsePanel) c);
                    }
                }
            });
        }
        assertNotNull(browser.get().currentDir);
        return browser.get();
    }

    @Test
    void browsingListsEveryFolderAndTheTenFirstFiles() throws Exception {
        // The stored password is the one the server accepts, so no prompt comes up, and the step
        // does nothing.
        AppConfig.userAccounts.add(new UserAccount("127.0.0.1", "alice", "sftp",
            PasswordConverter.encode("secret".toCharArray()), null, null));
        RemoteBrowsePanel browser = browse(() -> { });
        assertEquals("/many", browser.currentDir);
        // "..", "sub", then f01 to f10
        assertEquals(12, browser.entries.size());
        assertEquals("sub", browser.entries.get(1).getName());
        assertEquals("f10.log", browser.entries.get(11).getName());
        // f11.log and f12.log are left out of the list, and the label reports them.
        assertTrue(browser.limitLabel.getText().contains("2 more file"), browser.limitLabel.getText());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void browseOnTheDirectoryPageChoosesAFolderAndSeveralTypedPathsOpenAll() throws Exception {
        AppConfig.userAccounts.add(new UserAccount("127.0.0.1", "alice", "sftp",
            PasswordConverter.encode("secret".toCharArray()), null, null));
        // Two quoted paths in the field turn the Open button into "Open all".
        SwingUtilities.invokeAndWait(() -> page.filePathField.setText("\"/many/f01.log\" \"/many/f02.log\""));
        assertEquals("Open all", dialog.openButton.getText());

        // The directory page fills its form from its own last URL, so browsing starts in /many.
        AppConfig.lastManagersURL.put(SFTPDirectoryManager.class.getName(),
            "sftp-dir://alice@127.0.0.1:" + server.port + "//many/x");
        showPage(SFTPDirectoryManager.class);
        RemoteBrowsePanel browser = browse(() -> { });
        // Row 0 is ".." and row 1 is "sub"; on a directory page, selecting a folder writes its
        // path into the field.
        SwingUtilities.invokeAndWait(() -> browser.table.setRowSelectionInterval(1, 1));
        assertEquals("/many/sub", page.filePathField.getText());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void refusedPasswordIsAskedAgainRememberedAndTheChosenFileOpens() throws Exception {
        // The stored password is refused, so a PasswordDialog comes up. It gets the right password
        // with Remember ticked and is confirmed through its default button.
        AppConfig.userAccounts.add(new UserAccount("127.0.0.1", "alice", "sftp",
            PasswordConverter.encode("old password".toCharArray()), null, null));
        RemoteBrowsePanel browser = browse(() -> {
            PasswordDialog ask = waitFor(PasswordDialog.class, d -> true);
            SwingUtilities.invokeAndWait(() -> {
                ask.passwordField.setText("secret");
                ask.rememberBox.setSelected(true);
                ask.getRootPane().getDefaultButton().doClick();
            });
        });

        // The password typed is stored, encoded
        String stored = EntryInterlacer.findPasswordEntry("127.0.0.1", "alice", "sftp").getPassword();
        // The remembered password is stored with the "b64:" prefix, and decoding it gives back
        // what was typed.
        assertTrue(stored.startsWith("b64:"), stored);
        assertEquals("secret", new String(PasswordConverter.decode(stored)));

        // Choosing f02.log, then Open
        SwingUtilities.invokeAndWait(() -> {
            // Rows 0 to 3 are "..", "sub", f01.log and f02.log, so row 3 is f02.log.
            browser.table.setRowSelectionInterval(3, 3);
            dialog.openButton.doClick();
        });
        String url = "sftp://alice@127.0.0.1:" + server.port + "//many/f02.log";
        assertEquals(List.of(url), opened);

        // It opens without asking again
        List<LogEntry> entries = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new LogFileLoader().load(
            ManagerRegistry.getInstance().openManager(url), new ProgressMonitor(), false,
            EncodingSettings.DEFAULT.copy(), new LogFileTab(url, TabType.TYPE_FILE)));
        assertEquals("File 2", entries.get(0).getMessage());
    }

    /** Opens and reads a file on another thread, as the program does. */
    static CompletableFuture<List<LogEntry>> loadLater(String url) {
        // supplyAsync runs on the common pool. Checked exceptions are wrapped in
        // CompletionException, so get throws ExecutionException with the original exception as its
        // cause.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return new LogFileLoader().load(ManagerRegistry.getInstance().openManager(url), new ProgressMonitor(),
                    false, EncodingSettings.DEFAULT.copy(), new LogFileTab(url, TabType.TYPE_FILE));
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        });
    }

    @Test
    void networkOptionsChangeAStoredPasswordAndSetTheProxyOfTheNextOpen() throws Exception {
        AppConfig.userAccounts.add(new UserAccount("127.0.0.1", "alice", "sftp",
            PasswordConverter.encode("old password".toCharArray()), null, null));
        MainFrame options = MainFrame.getInstance();
        // The options frame is shown through SwingDriver.later, which leaves the test thread free
        // to drive it.
        SwingDriver.later(() -> options.setVisible(true));
        SwingDriver.click(SwingDriver.await(MainFrame.class).getManagersPanel(), "Network options...");
        NetworkOptionsDialog network = SwingDriver.await(NetworkOptionsDialog.class);
        // The first account in the list is selected, edited, and given the password "secret".
        SwingDriver.onEdt(() -> SwingDriver.find(network, JList.class, l -> true).setSelectedIndex(0));
        SwingDriver.click(network, "Edit...");
        RemoteFileDialog account = SwingDriver.await(RemoteFileDialog.class);
        SwingDriver.onEdt(() -> account.passwordField.setText("secret"));
        SwingDriver.click(account, "OK");
        SwingDriver.awaitClosed(account);
        // A server socket on a free loopback port with a backlog of 1 stands in for the proxy; the
        // test reads only the first line sent to it.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SwingDriver.onEdt(() -> {
                SwingDriver.find(network, JCheckBox.class, b -> b.getText().contains("HTTP proxy")).setSelected(true);
                // The proxy host field is picked out by its width of 20 columns.
                SwingDriver.find(network, JTextField.class, f -> f.getColumns() == 20).setText("127.0.0.1");
                SwingDriver.find(network, IntegerField.class, f -> true).setValue(proxy.getLocalPort());
            });
            SwingDriver.click(network, "OK");
            SwingDriver.awaitClosed(network);
            // Once the network dialog is closed with OK, the edited password must be stored.
            assertEquals("secret", new String(PasswordConverter.decode(
                EntryInterlacer.findPasswordEntry("127.0.0.1", "alice", "sftp").getPassword())));

            // The next SFTP open asks the proxy for the host
            loadLater("sftp://alice@127.0.0.1:" + server.port + "/bob.log");
            try (Socket asked = proxy.accept()) {
                // Through an HTTP proxy the connection starts with a CONNECT request for the SSH
                // host and port, and that first line is compared as is.
                assertEquals("CONNECT 127.0.0.1:" + server.port + " HTTP/1.0",
                    new BufferedReader(new InputStreamReader(asked.getInputStream())).readLine());
            }
        } finally {
            // The proxy settings are reset, so that later opens connect directly, and the options
            // frame is closed with Cancel.
            AppConfig.proxySettings = new ProxySettings();
            SwingDriver.click(options, "Cancel");
        }
    }

    @Test
    void sudoPasswordOfAKeyAccountIsAskedAndAWrongOneIsRefused() throws Exception {
        // The account signs in with the key and its encoded passphrase, not with a password.
        AppConfig.userAccounts.add(new UserAccount("127.0.0.1", "alice", "sftp", null, key,
            PasswordConverter.encode("key phrase".toCharArray())));
        AppConfig.sftpServerBinFilelocations.put("127.0.0.1", "/usr/lib/openssh/sftp-server");
        // With this URL, the load reads bob.log from bob's home and asks for the sudo password in
        // a PasswordDialog, as the loop below expects.
        String url = "sftp://alice@127.0.0.1:" + server.port + "/bob.log?us=ss?nu=bob?pwd=true";
        // Each pass starts its own load. The first answer, "wrong", must fail the load with the
        // "Sorry, try again." message; the second, "secret", must read the file.
        for (String typed : new String[] { "wrong", "secret" }) {
            CompletableFuture<List<LogEntry>> load = loadLater(url);
            PasswordDialog ask = waitFor(PasswordDialog.class, d -> true);
            SwingUtilities.invokeAndWait(() -> {
                ask.passwordField.setText(typed);
                ask.getRootPane().getDefaultButton().doClick();
            });
            if (typed.equals("wrong")) {
                // The cause is the exception the load threw, since get unwraps the
                // CompletionException made by loadLater.
                Throwable refused = assertThrows(ExecutionException.class, () -> load.get(30, TimeUnit.SECONDS)).getCause();
                assertTrue(refused.getMessage().contains("Sorry, try again."), refused.getMessage());
            } else {
                assertEquals("As bob", load.get(30, TimeUnit.SECONDS).get(0).getMessage());
            }
        }
        // The dialog opened before the test is disposed, even though this test does not use it.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void accountButtonStoresTheKeyAndItsPassphraseEncoded() throws Exception {
        // The account dialog is modal, so it is opened with invokeLater and then found by polling.
        SwingUtilities.invokeLater(() -> page.editAccount());
        RemoteFileDialog account = waitFor(RemoteFileDialog.class, d -> true);
        // The fields are set and the validator is run in one event-thread step, before OK is
        // clicked.
        SwingUtilities.invokeAndWait(() -> {
            account.useKeyBox.setSelected(true);
            account.keyFileCombo.getEditor().setItem("/keys/id_rsa");
            account.passphraseField.setText("phrase");
            account.validator.run();
            SwingDriver.click(account, "OK");
        });
        SwingDriver.awaitClosed(account);

        // The account is stored under the host, user and protocol of the last SFTP URL, and since
        // accounts were emptied before the test, it is the one just made.
        UserAccount stored = EntryInterlacer.findPasswordEntry("127.0.0.1", "alice", "sftp");
        assertEquals("/keys/id_rsa", stored.getPrivateKeyPath());
        // Like a password, the passphrase is stored with the "b64:" prefix, and decoding it gives
        // back the typed phrase.
        assertTrue(stored.getPassphrase().startsWith("b64:"), stored.getPassphrase());
        assertEquals("phrase", new String(PasswordConverter.decode(stored.getPassphrase())));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
