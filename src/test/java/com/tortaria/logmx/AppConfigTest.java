/*
 * Writes a preferences file by hand with java.util.Properties into a temporary directory, lets
 * AppConfig.load read it, and checks the static fields of AppConfig and LogLevels that the load
 * fills. These fields are static and shared by all tests, so each test first loads its own
 * directory. The first test also saves, reads the written file back and loads it again, so the
 * stored form must round-trip. The other tests cover a much older file and an empty directory,
 * whose defaults a first run creates and writes.
 */
package com.tortaria.logmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogLevel;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.mgr.ManagerRegistry;

import unnamed.Bookmark;
import unnamed.PasswordConverter;
import unnamed.RegisteredParser;
import unnamed.UserAccount;
import unnamed.Workspace;

/**
 * The preferences file: a hand-written file of an older version loads, is upgraded, saved and read
 * back; a first run writes the defaults.
 */
class AppConfigTest {

    static {
        // No message box can be answered here: without a display, AppLog writes them to the log.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Class name of one of the managers the upgrade must add.
     */
    private static final String SMB_FILE = "com.tortaria.logmx.mgr.managers.SMBFileManager";

    @Test
    void olderFileIsUpgradedSavedAndReadBack(@TempDir Path dir) throws IOException {
        final Properties file = new Properties();
        // Version code in the form of ConfigValues.parseVersion (major × 1000000 + minor × 1000 +
        // patch), so 5004001 is 5.4.1, older than the 5005001 that save writes.
        file.setProperty("lastLogMXVersion", "5004001");
        // Read as "[x,y,width,height]" into AppConfig.mainWindowBounds.
        file.setProperty("windowBounds", "[10,20,800,600]");
        file.setProperty("treeFontSize", "13");
        file.setProperty("sortPacks", "false");
        file.setProperty("recentFiles", "/var/log/app.log;/var/log/db.log");
        // Two managers are listed and four are expected after loading, so the upgrade adds two,
        // SMB_FILE among them.
        file.setProperty("managers", "com.tortaria.logmx.mgr.managers.LocalFileManager;"
            + "com.tortaria.logmx.mgr.managers.SFTPFileManager");
        // Parser in the "/:/"-joined form; assertPreferences expects RegisteredParser.toString to
        // give back this exact text, after both the first load and the reload.
        file.setProperty("registeredParsers", "1/:/0/:/en/:/Sample parser/:/sample.parser.SampleParser");
        // Each "level.N" lists the names of group N, joined by ";", and each "level.color.NAME"
        // holds "[r,g,b]"; DEBUG and TRACE thus share group 1.
        file.setProperty("level.1", "DEBUG;TRACE");
        file.setProperty("level.2", "INFO");
        file.setProperty("level.3", "WARN;ERROR");
        file.setProperty("level.color.DEBUG", "[233,251,233]");
        file.setProperty("level.color.TRACE", "[246,254,246]");
        file.setProperty("level.color.INFO", "[0,128,0]");
        file.setProperty("level.color.WARN", "[255,153,0]");
        file.setProperty("level.color.ERROR", "[200,0,0]");
        // SEVERE joins the group of ERROR
        file.setProperty("redirections", "1/:/SEVERE/:/ERROR/:/java.util.logging");
        // Each account is "login@host:protocol" followed by bracketed fields; the first holds a
        // "b64:"-marked password, the second an empty password and a private key path.
        file.setProperty("userAccounts", "bob@example.org:sftp[b64:c2VjcmV0];"
            + "alice@files.example.org:sftp[][/home/alice/.ssh/id_rsa][]");
        // A list of lists: the outer ";" splits the bookmarks, and each item, once unescaped,
        // splits again into name and URL.
        file.setProperty("bookmarks", "Deploy\\;file:/var/log/deploy.log;Web\\;http://localhost:8080/app.log");
        // One workspace: unescaping the outer list gives
        // "Morning;/var/log/app.log;/var/log/db.log", which Workspace.fromString reads as a name
        // and two URLs.
        file.setProperty("workspaces", "Morning\\;/var/log/app.log\\;/var/log/db.log");
        // name; any entry; conditions (one filter: and, column 4 "Level", operator 0, case, value);
        // action mask; program, arguments, directory; mail from, to, cc, subject, body; sound file
        final String errorFilter = ConfigValues.encodeList(Arrays.asList(
            "true", "4", "Level", "0", "false", "ERROR", "", "", "", ""));
        // Written with encodeMarkedList so that separators inside the nested, already encoded
        // conditions are replaced by the marker rather than escaped; the action mask is 8 and the
        // mail fields sit at their fixed positions.
        final String mailAlert = ConfigValues.encodeMarkedList(Arrays.asList("Errors by mail", "false",
            ConfigValues.encodeList(Arrays.asList(errorFilter)), "8", "", "", "",
            "logmx@localhost", "ops@localhost", "", "Error", "%e", ""));
        // Alert on any entry with no conditions, action mask 1 and only a sound file set.
        final String soundAlert = ConfigValues.encodeMarkedList(Arrays.asList("Any entry", "true", "", "1",
            "", "", "", "", "", "", "", "", "/usr/share/sounds/ding.wav"));
        file.setProperty("alerts", ConfigValues.encodeList(Arrays.asList(mailAlert, soundAlert)));
        store(file, new File(dir.toFile(), "logmx.properties"));

        // The directory path must end with a separator, since the file name is joined to it.
        AppConfig.load(dir.toString() + File.separator);
        assertEquals(5004001, AppConfig.lastLogMXVersion);
        // The upgrade from 5.4.1 adds the SMB managers, once
        assertEquals(4, AppConfig.managers.size());
        assertTrue(AppConfig.managers.contains(SMB_FILE));
        assertPreferences();

        // The save rewrites logmx.properties in the same directory and stamps the current version
        // code.
        AppConfig.save();
        final Properties saved = load(new File(dir.toFile(), "logmx.properties"));
        assertEquals("5005001", saved.getProperty("lastLogMXVersion"));

        // A new start of the program begins with these lists empty
        AppConfig.entryDetailsFields.clear();
        AppConfig.filteringStates.clear();
        AppConfig.extApps.clear();
        AppConfig.load(dir.toString() + File.separator);
        assertEquals(5005001, AppConfig.lastLogMXVersion);
        // The saved file is no longer older, so the reload still finds exactly four managers and
        // the SMB ones are not added a second time.
        assertEquals(4, AppConfig.managers.size());
        assertPreferences();
        assertEquals(2, AppConfig.entryDetailsFields.size());
    }

    /**
     * Shared by both loads of the first test, so both must give the same values.
     */
    private static void assertPreferences() {
        assertEquals(new Rectangle(10, 20, 800, 600), AppConfig.mainWindowBounds);
        assertEquals(13, AppConfig.treeFontSize);
        assertFalse(AppConfig.sortPacks);
        assertEquals(Arrays.asList("/var/log/app.log", "/var/log/db.log"), AppConfig.getRecentFiles());

        assertEquals(1, AppConfig.registeredParsers.size());
        final RegisteredParser parser = AppConfig.registeredParsers.get(0);
        assertEquals("1/:/0/:/en/:/Sample parser/:/sample.parser.SampleParser", parser.toString());

        final LogLevel error = LogLevels.getLevel("ERROR");
        assertEquals(3, error.level);
        assertEquals(new Color(200, 0, 0), error.color);
        assertEquals(3, LogLevels.getLevel("WARN").level);
        assertEquals(1, LogLevels.getLevel("TRACE").level);
        assertEquals(new Color(0, 128, 0), LogLevels.getLevel("INFO").color);
        // SEVERE is named in no level group; the redirection puts it into ERROR's group 3, and it
        // takes ERROR's color.
        final LogLevel severe = LogLevels.getLevel("SEVERE");
        assertEquals(3, severe.level);
        assertEquals(error.color, severe.color);
        assertEquals(1, AppConfig.redirections.size());
        assertEquals("java.util.logging", AppConfig.redirections.get(0).comment);

        assertEquals(2, AppConfig.userAccounts.size());
        final UserAccount bob = AppConfig.userAccounts.get(0);
        assertEquals("bob", bob.getLogin());
        assertEquals("example.org", bob.getHost());
        assertEquals("sftp", bob.getProtocol());
        // The account keeps the password in its stored, encoded form; PasswordConverter.decode
        // gives back the plain bytes.
        assertEquals("secret", new String(PasswordConverter.decode(bob.getPassword())));
        assertEquals("/home/alice/.ssh/id_rsa", AppConfig.userAccounts.get(1).getPrivateKeyPath());

        assertEquals(2, AppConfig.bookmarks.size());
        final Bookmark web = AppConfig.bookmarks.get(1);
        assertEquals("Web", web.getName());
        assertEquals("http://localhost:8080/app.log", web.getUrl());
        assertEquals(1, AppConfig.workspaces.size());
        final Workspace morning = AppConfig.workspaces.get(0);
        assertEquals("Morning", morning.getName());
        assertEquals("/var/log/db.log", morning.getFiles().get(1).getUrl());

        assertEquals(2, AppConfig.alerts.size());
        final Alert mail = AppConfig.alerts.get(0);
        assertEquals("Errors by mail", mail.name);
        assertFalse(mail.anyEntry);
        assertEquals(8, mail.actionMask);
        assertEquals("ERROR", mail.conditions.getFilters().get(0).value);
        assertEquals("ops@localhost", mail.mailOptions.to);
        assertEquals("%e", mail.mailOptions.body);
        // The mail alert has an empty sound field and is expected to beep; the sound alert names a
        // file and is expected not to.
        assertTrue(mail.soundOptions.beep);
        final Alert sound = AppConfig.alerts.get(1);
        assertTrue(sound.anyEntry);
        assertEquals(0, sound.conditions.getFilters().size());
        assertEquals("/usr/share/sounds/ding.wav", sound.soundOptions.soundFile);
        assertFalse(sound.soundOptions.beep);
    }

    @Test
    void veryOldFileGetsItsUrlsLevelsAndParsersUpgraded(@TempDir Path dir) throws IOException {
        final Properties file = new Properties();
        file.setProperty("lastLogMXVersion", "4000000");
        file.setProperty("recentFiles", "sftp://bob@example.org:2222:/var/log/app.log;"
            + "sftp://carl@h2:/tmp/y.log;scp://alice@h.example:/home/alice/x.log;/var/log/local.log");
        // Very old level groups use "," instead of ";".
        file.setProperty("level.1", "TRACE,DEBUG");
        file.setProperty("level.2", "INFO,WARN");
        // The load turns this into AppConfig.autoRefreshFocusOnBottom being false.
        file.setProperty("autoRefreshScrollLock", "true");
        file.setProperty("registeredParsers", "1/:/0/:/en/:/Sample parser/:/sample.parser.SampleParser");
        store(file, new File(dir.toFile(), "logmx.properties"));

        AppConfig.load(dir.toString() + File.separator);

        // The second URL has no port: it keeps the default one, not the port of the first
        assertEquals(Arrays.asList("sftp://bob@example.org:2222//var/log/app.log", "sftp://carl@h2//tmp/y.log",
            "scp://alice@h.example//home/alice/x.log", "/var/log/local.log"), AppConfig.getRecentFiles());
        assertEquals(2, LogLevels.getLevel("WARN").level);
        assertEquals(1, LogLevels.getLevel("DEBUG").level);
        assertFalse(AppConfig.autoRefreshFocusOnBottom);
        // Joined only so the class names can be searched with contains: the upgrade adds built-in
        // parsers and keeps the user's own.
        final String parsers = ConfigValues.encodeList(AppConfig.registeredParsers);
        assertTrue(parsers.contains("com.tortaria.logmx.mgr.parsers.SyslogLogFileParser"));
        assertTrue(parsers.contains("com.tortaria.logmx.mgr.parsers.Log4j2JSONLogFileParser"));
        assertTrue(parsers.contains("sample.parser.SampleParser"));
    }

    @Test
    void firstRunOnAnEmptyDirectoryWritesTheDefaults(@TempDir Path dir) throws IOException {
        // With no file present, the load falls back to the defaults.
        AppConfig.load(dir.toString() + File.separator);

        assertEquals(2, AppConfig.alerts.size());
        assertEquals("Error log entry", AppConfig.alerts.get(0).name);
        assertEquals("ERROR", AppConfig.alerts.get(0).conditions.getFilters().get(0).value);
        assertEquals(10, AppConfig.registeredParsers.size());
        // The default managers are ManagerRegistry.builtinManagerNames, in that order.
        assertEquals(Arrays.asList(ManagerRegistry.builtinManagerNames), AppConfig.managers);
        assertEquals(6, LogLevels.getLevel("FATAL").level);
        assertEquals(new Color(255, 153, 0), LogLevels.getLevel("WARNING").color);
        assertNotNull(AppConfig.proxySettings);
        assertNotNull(AppConfig.smtpSettings);
        assertNotNull(AppConfig.encodingSettings);
        // No first run time is known after the load, yet the save below writes a "first" property.
        assertNull(AppConfig.getFirstRunTime());

        AppConfig.save();
        final Properties saved = load(new File(dir.toFile(), "logmx.properties"));
        assertEquals("5005001", saved.getProperty("lastLogMXVersion"));
        // Each list property is stored exactly as its ConfigValues encoder writes the live list:
        // encodeList for alerts and parsers, encodeMarkedList for toolbar buttons.
        assertEquals(ConfigValues.encodeList(AppConfig.alerts), saved.getProperty("alerts"));
        assertEquals(ConfigValues.encodeList(AppConfig.registeredParsers), saved.getProperty("registeredParsers"));
        assertEquals(ConfigValues.encodeMarkedList(AppConfig.toolbarButtons), saved.getProperty("toolbarButtons"));
        assertTrue(saved.getProperty("level.6").contains("FATAL"));
        assertEquals("[255,153,0]", saved.getProperty("level.color.WARNING"));
        assertNotNull(saved.getProperty("first"));
    }

    /**
     * Writes the properties in the standard Properties text format, under a header comment.
     */
    private static void store(final Properties properties, final File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, "written by hand");
        }
    }

    /**
     * Reads a properties file back as AppConfig.save left it.
     */
    private static Properties load(final File file) throws IOException {
        final Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
