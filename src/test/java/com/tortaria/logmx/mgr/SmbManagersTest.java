/*
 * Tests the SMB file and SMB directory managers against a real smbd started once for the class.
 * Setup writes an smb.conf that points every samba directory into the temporary folder, adds the
 * share user with smbpasswd, starts smbd on a free loopback port, waits until the port accepts
 * connections and stores that user's password so that no prompt is needed. The tests load through
 * the helpers of LogFileLoaderTest and FtpManagersTest: a file with appended lines, a filtered
 * directory and its listing, and the errors for a missing file and a wrong password. smbd is
 * stopped after all tests.
 */
package com.tortaria.logmx.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.managers.SMBDirectoryManager;
import com.tortaria.logmx.mgr.managers.SMBFileManager;

import unnamed.EntryInterlacer;

/**
 * SMB files and directories, opened by URL from Debian's samba (installed by .ci/run) started here
 * on a free loopback port, sharing a temporary folder as "logs" to the user "nobody".
 */
class SmbManagersTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Holds the configuration, samba's own folders and the shared folder "share", which is
     * published as "logs".
     */
    @TempDir
    static Path dir;

    /**
     * The running smbd, kept so that it can be stopped after all tests.
     */
    static Process smbd;
    /**
     * "localhost:port", used in every smb and smb-dir URL.
     */
    static String host;

    @BeforeAll
    static void start() throws Exception {
        AppConfig.load(dir.toString() + File.separator);
        // Also creates share/dir, the folder the directory test reads, and an empty subfolder,
        // old, that the listing must show.
        Files.createDirectories(dir.resolve("share/dir/old"));
        for (Path folder : Arrays.asList(dir, dir.resolve("share"), dir.resolve("share/dir"))) {
            // The temporary folder and the folders below it are opened to everyone for reading and
            // traversal, so smbd can serve the share as another user.
            Files.setPosixFilePermissions(folder, PosixFilePermissions.fromString("rwxr-xr-x"));
        }
        // One folder for each samba path setting in smb.conf below.
        for (String folder : new String[] {"private", "lock", "state", "cache", "pid", "ncalrpc", "log"}) {
            Files.createDirectories(dir.resolve(folder));
        }
        int port;
        // Port 0 lets the system pick a free port; the socket is closed again so smbd can bind
        // that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        host = "localhost:" + port;
        Path confFile = Files.writeString(dir.resolve("smb.conf"), String.join("\n", "[global]",
                "server role = standalone server", "server min protocol = NT1", "ntlm auth = yes",
                "smb ports = " + port, "interfaces = 127.0.0.1", "bind interfaces only = yes", "disable netbios = yes",
                "load printers = no", "printing = bsd", "printcap name = /dev/null", "disable spoolss = yes",
                "passdb backend = tdbsam:" + dir.resolve("private/passdb.tdb"), "private dir = " + dir.resolve("private"),
                "lock directory = " + dir.resolve("lock"), "state directory = " + dir.resolve("state"),
                "cache directory = " + dir.resolve("cache"), "pid directory = " + dir.resolve("pid"),
                "ncalrpc dir = " + dir.resolve("ncalrpc"), "log file = " + dir.resolve("log/smbd.log"),
                "[logs]", "path = " + dir.resolve("share"), "read only = yes", ""));
        // Adds the share user to samba's own password database through the config given with -c;
        // with -s the password is read from standard input.
        Process passwd = new ProcessBuilder("smbpasswd", "-c", confFile.toString(), "-s", "-a", "nobody")
                .redirectErrorStream(true).start();
        // The password twice, as new password and confirmation, and then end of input.
        passwd.getOutputStream().write("secret\nsecret\n".getBytes());
        passwd.getOutputStream().close();
        // On failure the assertion message shows smbpasswd's combined output.
        assertEquals(0, passwd.waitFor(), new String(passwd.getInputStream().readAllBytes()));
        // Runs in the foreground so that the Process object is smbd itself; all its output goes to
        // log/out.log.
        smbd = new ProcessBuilder("smbd", "-s", confFile.toString(), "--foreground")
                .redirectOutput(dir.resolve("log/out.log").toFile()).redirectErrorStream(true).start();
        // Polls every 100 ms for at most 101 attempts, about ten seconds, and gives up early if
        // smbd has exited; the error includes smbd's output.
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                break;
            } catch (java.io.IOException e) {
                if (i == 100 || !smbd.isAlive()) {
                    throw new IllegalStateException("smbd did not start: " + Files.readString(dir.resolve("log/out.log")), e);
                }
                Thread.sleep(100);
            }
        }
        // Stored account: no password prompt
        EntryInterlacer.storePassword(host, "nobody", "smb", "secret".toCharArray(), false);
    }

    @AfterAll
    static void stop() throws Exception {
        // Terminates smbd, then waits for it to exit.
        smbd.destroy();
        smbd.waitFor();
    }

    @Test
    void smbFileOpensAndItsAppendedLinesAreRead() throws Exception {
        // Written inside the shared folder, so it is reachable as /logs/app.log.
        Path log = Files.writeString(dir.resolve("share/app.log"), LogFileLoaderTest.LOG4J_LINES);
        LogFileLoader loader = new LogFileLoader();
        // The user in the URL is matched with the stored password; the regex parser fails first
        // and Log4j then matches.
        LogFileLoaderTest.assertLog4jEntries(LogFileLoaderTest.load(loader, "smb://nobody@" + host + "/logs/app.log",
                LogFileLoaderTest.NO_MATCH, LogFileLoaderTest.LOG4J));
        assertInstanceOf(SMBFileManager.class, loader.getManager());

        LogFileManager manager = loader.getManager();
        // The size before appending marks the offset where the new line starts.
        long size = manager.getCurrentFileSize();
        assertEquals(Files.size(log), size);
        Files.writeString(log, FtpManagersTest.line("09", "appended"), StandardOpenOption.APPEND);
        // The manager reports the new size without being reopened.
        assertEquals(Files.size(log), manager.getCurrentFileSize());
        // The appended line is read from the old end of file, and lineText carries no line end.
        assertEquals(FtpManagersTest.line("09", "appended").trim(), manager.readLineAtOffset(size).lineText);
        // Closes the manager's connection to the server.
        manager.releaseResources(false);
    }

    @Test
    void smbDirectoryOpensAndItsFolderIsListed() throws Exception {
        Files.writeString(dir.resolve("share/dir/a.log"), FtpManagersTest.line("01", "a1") + FtpManagersTest.line("03", "a2"));
        Files.writeString(dir.resolve("share/dir/b.log"), FtpManagersTest.line("02", "b1"));
        Files.writeString(dir.resolve("share/dir/notes.txt"), "not a log\n");
        // Only the Log4j parser is registered for the directory files.
        AppConfig.registeredParsers = Collections.singletonList(LogFileLoaderTest.LOG4J);
        // The f=*.log filter leaves out notes.txt, and the entries of both files are merged in the
        // order of the values passed to line (01, 02, 03) rather than file by file.
        assertEquals(Arrays.asList("a1", "b1", "a2"), FtpManagersTest.messages(FtpManagersTest.loadDirectory(
                "smb-dir://nobody@" + host + "/logs/dir?f=*.log")));

        // The browser of the open dialog: init, preload, then listings
        SMBDirectoryManager browser = (SMBDirectoryManager) ManagerRegistry.getInstance().openManager(
                "smb-dir://nobody@" + host + "/logs/dir");
        // The browser lists every entry with no filter, including notes.txt, and marks the
        // subfolder with a trailing slash.
        assertEquals(Arrays.asList("a.log", "b.log", "notes.txt", "old/"), FtpManagersTest.listNames(browser, "dir"));
    }

    @Test
    void wrongPasswordAndMissingFileGiveTheirErrors() throws Exception {
        // A missing share file gives FileNotFoundException, whose message names its path.
        Exception missing = assertThrows(FileNotFoundException.class, () -> LogFileLoaderTest.load(new LogFileLoader(),
                "smb://nobody@" + host + "/logs/missing.log", LogFileLoaderTest.LOG4J));
        assertTrue(missing.getMessage().contains("/logs/missing.log"), missing.getMessage());

        // Stored under the domain-qualified user name, so the correct password stored for the
        // plain user is kept.
        EntryInterlacer.storePassword(host, "WORKGROUP\\nobody", "smb", "wrong".toCharArray(), false);
        Exception denied = assertThrows(Exception.class, () -> LogFileLoaderTest.load(new LogFileLoader(),
                "smb://WORKGROUP\\nobody@" + host + "/logs/app.log", LogFileLoaderTest.LOG4J));
        // The login failure surfaces with a message that starts with "Invalid login/password".
        assertTrue(denied.getMessage().startsWith("Invalid login/password"), denied.getMessage());
    }
}
