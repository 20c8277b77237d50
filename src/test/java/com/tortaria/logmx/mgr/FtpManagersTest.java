package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.managers.BrowsableManager;
import com.tortaria.logmx.mgr.managers.FTPFileManager;
import com.tortaria.logmx.mgr.managers.FTPSDirectoryManager;
import com.tortaria.logmx.mgr.managers.RemoteFileEntry;

import unnamed.EntryInterlacer;
import unnamed.LogFileTab;
import unnamed.RefreshSettings;
import unnamed.TabType;

/**
 * FTP and FTPS files and directories, opened by URL from an Apache FtpServer on loopback.
 */
class FtpManagersTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * One folder for the whole class: configuration, users file, key store and the served home
     * folder.
     */
    @TempDir
    static Path dir;

    static FtpServer server;
    /**
     * Both ports are read back from the listeners after start, since the listeners ask for port 0.
     */
    static int ftpPort;
    static int ftpsPort;

    @BeforeAll
    static void start() throws Exception {
        // The configuration is loaded from the temporary folder, given with a trailing separator,
        // before any test reads AppConfig.
        AppConfig.load(dir.toString() + File.separator);
        // The server's own log, at warnings only
        ((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME))
                .setLevel(ch.qos.logback.classic.Level.WARN);
        // The empty "old" subfolder exists so that the folder listing has a directory to show as
        // "old/".
        Files.createDirectories(dir.resolve("home/logs/old"));

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // createFile fails if the file exists, which is safe here because start runs once per
        // class in a fresh folder.
        users.setFile(Files.createFile(dir.resolve("users.properties")).toFile());
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(users.createUserManager());
        // The server knows "other" with the password "right", and the error test stores "wrong"
        // for that account so that its login is refused.
        for (String[] account : new String[][] {{"logmx", "secret"}, {"other", "right"}}) {
            BaseUser user = new BaseUser();
            user.setName(account[0]);
            user.setPassword(account[1]);
            user.setHomeDirectory(dir.resolve("home").toString());
            user.setAuthorities(Collections.singletonList(new WritePermission()));
            factory.getUserManager().save(user);
        }

        ListenerFactory ftp = new ListenerFactory();
        ftp.setPort(0);
        factory.addListener("default", ftp.createListener());
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        // The store password matches the -storepass that keyStore passes to keytool.
        ssl.setKeystoreFile(keyStore(dir).toFile());
        ssl.setKeystorePassword("secret");
        ListenerFactory ftps = new ListenerFactory();
        ftps.setPort(0);
        ftps.setSslConfiguration(ssl.createSslConfiguration());
        factory.addListener("ftps", ftps.createListener());
        // Downloads of refused.log: the data connection opens and closes empty, then the transfer is
        // refused, as vsftpd refuses a data connection without SSL session reuse
        factory.getFtplets().put("refuse", new DefaultFtplet() {
            @Override
            public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
                // Every other download goes through the server's normal handling.
                if (!request.getArgument().endsWith("refused.log")) {
                    return FtpletResult.DEFAULT;
                }
                // The 150 reply comes first so the client opens the data connection. It is then
                // closed with nothing sent, and the 522 reply is the text the refused-transfer
                // test expects at the end of the read error.
                session.write(new DefaultFtpReply(150, "Opening BINARY mode data connection."));
                try {
                    session.getDataConnection().openConnection();
                } catch (Exception e) {
                    // The exception is wrapped because this method may only throw FtpException or
                    // IOException.
                    throw new IOException(e);
                }
                session.getDataConnection().closeDataConnection();
                session.write(new DefaultFtpReply(522, "SSL connection failed: session reuse required"));
                // SKIP keeps the server from sending the file after the refusal.
                return FtpletResult.SKIP;
            }
        });
        server = factory.createServer();
        server.start();
        ftpPort = factory.getListener("default").getPort();
        // The ports are read only after start, once the listeners are bound.
        ftpsPort = factory.getListener("ftps").getPort();

        // Stored accounts: no password prompt
        EntryInterlacer.storePassword("localhost", "logmx", "ftp", "secret".toCharArray(), false);
        // A separate entry is stored for each scheme the tests use, for the same host and user.
        EntryInterlacer.storePassword("localhost", "logmx", "ftps", "secret".toCharArray(), false);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * A key pair for "localhost" made by keytool, in a PKCS12 key store of password "secret".
     */
    static Path keyStore(Path folder) throws Exception {
        // The tool is run from the JDK of the running JVM. The subject alternative name
        // "localhost" matches the host in the test URLs, and a two-day validity covers the test
        // run.
        Path file = folder.resolve("server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "san=dns:localhost", "-storetype", "PKCS12", "-keystore", file.toString(),
                "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        // A non-zero exit of keytool fails the setup here, before any server gets a missing key
        // store.
        assertEquals(0, keytool.waitFor());
        return file;
    }

    /**
     * Loads a directory URL as a directory tab does.
     */
    static List<LogEntry> loadDirectory(String url) throws Exception {
        LogFileManager manager = ManagerRegistry.getInstance().openManager(url);
        LogFileTab tab = new LogFileTab(url, TabType.TYPE_DIRECTORY);
        tab.setManager(manager);
        RefreshSettings settings = new RefreshSettings();
        // Entries are decoded as UTF-8, the encoding the test files are written in.
        settings.encodingSettings = LogFileLoaderTest.encoding(com.tortaria.logmx.business.EncodingMode.SPECIFIC_ENCODING,
                "UTF-8", null);
        tab.setSettings(settings);
        // The cast throws ClassCastException if the manager for this URL is not a ParserRegistry.
        return ((ParserRegistry) manager).load(tab);
    }

    /**
     * Lists a folder as the browser of the open dialog does: preload, then list.
     * @return the names, those of folders ending with "/", sorted
     */
    static List<String> listNames(BrowsableManager browser, String path) throws Exception {
        // preload must run before listDirectory, in the same order as the open dialog uses.
        browser.preload();
        List<String> names = new ArrayList<String>();
        for (RemoteFileEntry entry : browser.listDirectory(path)) {
            names.add(entry.getName() + (entry.isDirectory() ? "/" : ""));
        }
        // Sorting keeps the result independent of the order the server lists files in.
        Collections.sort(names);
        return names;
    }

    static List<String> messages(List<LogEntry> entries) {
        List<String> messages = new ArrayList<String>();
        for (LogEntry entry : entries) {
            messages.add(entry.getMessage());
        }
        return messages;
    }

    static String line(String time, String message) {
        // Lines differ only in their seconds, so merged files come out in time order, e.g. a1 at
        // 01, b1 at 02, a2 at 03.
        return "2024-01-31 10:00:" + time + ",000 [main] INFO  x.App - " + message + "\n";
    }

    @Test
    void ftpFileOpensAndItsAppendedLinesAreReadFromTheirOffset() throws Exception {
        Path log = Files.writeString(dir.resolve("home/logs/app.log"), LogFileLoaderTest.LOG4J_LINES);
        LogFileLoader loader = new LogFileLoader();
        List<LogEntry> entries = LogFileLoaderTest.load(loader, "ftp://logmx@localhost:" + ftpPort + "/logs/app.log",
                LogFileLoaderTest.NO_MATCH, LogFileLoaderTest.LOG4J);
        assertInstanceOf(FTPFileManager.class, loader.getManager());
        LogFileLoaderTest.assertLog4jEntries(entries);

        // What auto-refresh reads: the new size, then the lines from the size it had
        LogFileManager manager = loader.getManager();
        // The size before the append is the offset the appended line starts at.
        long size = manager.getCurrentFileSize();
        assertEquals(Files.size(log), size);
        Files.writeString(log, line("09", "appended"), StandardOpenOption.APPEND);
        assertEquals(Files.size(log), manager.getCurrentFileSize());
        // The line is returned without its newline, hence the trim.
        assertEquals(line("09", "appended").trim(), manager.readLineAtOffset(size).lineText);
        // After the read the offset is at the end of the file, where the next refresh starts.
        assertEquals(Files.size(log), manager.getCurrentOffset());
        assertEquals(LogFileLoaderTest.LOG4J_LINES.substring(0, 10), new String(manager.readFileHeader(10), "UTF-8"));
        manager.releaseResources(false);
    }

    @Test
    void ftpsFileAndDirectoryOpenAndTheFolderIsListed() throws Exception {
        Files.writeString(dir.resolve("home/logs/a.log"), line("01", "a1") + line("03", "a2"));
        Files.writeString(dir.resolve("home/logs/b.log"), line("02", "b1"));
        Files.writeString(dir.resolve("home/logs/notes.txt"), "not a log\n");
        String ftps = "ftps://logmx@localhost:" + ftpsPort + "/";
        // This static setting stays for the rest of the class, so later loads only try the log4j
        // parser.
        AppConfig.registeredParsers = Collections.singletonList(LogFileLoaderTest.LOG4J);

        LogFileLoader loader = new LogFileLoader();
        assertEquals(Arrays.asList("a1", "a2"), messages(LogFileLoaderTest.load(loader, ftps + "logs/a.log",
                LogFileLoaderTest.LOG4J)));
        loader.getManager().releaseResources(false);

        // notes.txt is left out by the *.log filter, and the two files' lines are merged by time.
        assertEquals(Arrays.asList("a1", "b1", "a2"), messages(loadDirectory(
                "ftps-dir://logmx@localhost:" + ftpsPort + "/logs?f=*.log")));

        // The browser of the open dialog: init, preload, then listings
        FTPSDirectoryManager browser = (FTPSDirectoryManager) ManagerRegistry.getInstance().openManager(
                "ftps-dir://logmx@localhost:" + ftpsPort + "/logs");
        List<String> names = listNames(browser, "logs");
        // containsAll rather than equals, since other tests can leave more files in the folder.
        assertTrue(names.containsAll(Arrays.asList("a.log", "b.log", "notes.txt", "old/")), names.toString());
        browser.releaseResources(false);
    }

    @Test
    void wrongPasswordMissingFileAndRefusedTransferGiveTheirErrors() throws Exception {
        Exception missing = assertThrows(FileNotFoundException.class, () -> LogFileLoaderTest.load(new LogFileLoader(),
                "ftp://logmx@localhost:" + ftpPort + "/logs/missing.log", LogFileLoaderTest.LOG4J));
        // The message names the remote path that was asked for.
        assertTrue(missing.getMessage().contains("logs/missing.log"), missing.getMessage());

        EntryInterlacer.storePassword("localhost", "other", "ftp", "wrong".toCharArray(), false);
        Exception denied = assertThrows(Exception.class, () -> LogFileLoaderTest.load(new LogFileLoader(),
                "ftp://other@localhost:" + ftpPort + "/logs/app.log", LogFileLoaderTest.LOG4J));
        assertTrue(denied.getMessage().startsWith("Invalid login/password"), denied.getMessage());

        // A transfer the host refuses fails the read with the host's reply
        Files.writeString(dir.resolve("home/logs/refused.log"), line("01", "never sent"));
        LogFileManager refused = ManagerRegistry.getInstance().openManager("ftps://logmx@localhost:" + ftpsPort
                + "/logs/refused.log");
        refused.setEncoding("UTF-8");
        // These calls run in the order the loader uses before reading lines.
        refused.prepareForReading();
        refused.startReading();
        Exception reply = assertThrows(IOException.class, refused::readLine);
        // The read fails with the server's own reply code and text from the ftplet.
        assertTrue(reply.getMessage().endsWith("522 SSL connection failed: session reuse required"), reply.getMessage());
        refused.releaseResources(false);
    }
}
